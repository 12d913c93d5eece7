/*
 * Reads a registration reply from a TypedNoteMessage. The code is 20 plus its type, with type 0
 * meaning CODE_OK and type 1 CODE_FAIL, and the note is handed out only on CODE_OK.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.net.packet2.TypedNoteMessage;
import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 注册接口执行结果对象。
 * </p>
 *
 */
public class RegisterResult extends ServiceResponse {
    public static final byte CODE_OK = 20;
    public static final byte CODE_FAIL = 21;

    private TypedNoteMessage typedNote = null;

    public void setTypedNote(TypedNoteMessage typedNote) {
        this.typedNote = typedNote;
    }

    public String getNote() {
        // Any code other than CODE_OK returns null rather than the note.
        return (getCode() == CODE_OK) ? typedNote.getNote() : null;
    }

    @Override
    public byte getCode() {
        // With no note message set, the code comes from ServiceResponse.
        return (typedNote != null) ? (byte)(20 + typedNote.getType()) : super.getCode();
    }

    @Override
    public String getDescription() {
        String description;

        // Codes other than 20 and 21 use the inherited description.
        switch (getCode()) {
        case CODE_OK:
            description = "ok";
            break;
        case CODE_FAIL:
            description = "fail";
            break;
        default:
            description = super.getDescription();
        }

        return description;
    }
}
