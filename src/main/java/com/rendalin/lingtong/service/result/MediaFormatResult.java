/*
 * Keeps its own code byte, set and read through the overridden setCode and getCode, and maps it to
 * a description. Codes 0, 1 and 10 are declared here; CODE_NO_RESPONSE and CODE_SYSTEM_ERROR come
 * from the BaseResponse side.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.BaseResponse;

/**
 * <p>
 * 录音录像格式设置的返回值及消息体。
 * </p>
 *
 */
public class MediaFormatResult extends BaseResponse {
    public static final byte CODE_OK = 0;
    public static final byte CODE_FORMAT_FAIL = 1;
    public static final byte CODE_FAIL = 10;

    private byte code;

    @Override
    public void setCode(byte code) {
        this.code = code;
    }

    @Override
    public byte getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        String description;

        // Switches on the field, not on getCode(). Any code that is not listed reads "undefine"
        // instead of falling back to the inherited description.
        switch (code) {
        case CODE_OK:
            description = "ok";
            break;
        case CODE_FORMAT_FAIL:
            description = "get media format fail";
            break;
        case CODE_FAIL:
            description = "fail";
            break;
        case CODE_NO_RESPONSE:
            description = "no response";
            break;
        case CODE_SYSTEM_ERROR:
            description = "system error";
            break;
        default:
            description = "undefine";
        }

        return description;
    }
}
