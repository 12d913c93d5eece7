/*
 * Reads a login reply from a TypedStringMessage. getCode is 20 plus its type, so type 0 is CODE_OK
 * and type 1 is CODE_FAIL, and getLabel returns the label only on CODE_OK. With no message set,
 * the code comes from ServiceResponse.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.net.packet2.TypedStringMessage;
import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 登录接口执行结果对象，登录成功时将获取到用于后继操作的标识。
 * </p>
 *
 */
public class LoginResult extends ServiceResponse {
    public static final byte CODE_OK = 20;
    public static final byte CODE_FAIL = 21;

    private TypedStringMessage typedMessage = null;

    public void setTypedMessage(TypedStringMessage typedMessage) {
        this.typedMessage = typedMessage;
    }

    public String getLabel() {
        // Returns null for any code other than CODE_OK, so the label is only handed out after a
        // successful login.
        return (getCode() == CODE_OK) ? typedMessage.getLabel() : null;
    }

    @Override
    public byte getCode() {
        return (typedMessage != null) ? (byte)(20 + typedMessage.getType()) : super.getCode();
    }

    @Override
    public String getDescription() {
        String description;

        // Codes other than 20 and 21 take the inherited description.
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
