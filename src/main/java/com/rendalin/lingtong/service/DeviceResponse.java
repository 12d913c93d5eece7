/*
 * Result of a device command, read from a ResultMessage attached with setResponse. Both getCode
 * and getDescription take the code from that message, not from the field that BaseResponse.setCode
 * writes. Until a message is attached, the code is CODE_NO_RESPONSE (-1) and the text is "no
 * response".
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.net.message.ResultMessage;

public class DeviceResponse extends BaseResponse {

    public static final byte CODE_GENERAL_OK = 0;
    public static final byte CODE_FAIL = 1;
    public static final byte CODE_NO_AUTHORITY = 2;
    public static final byte CODE_PARAM_ERROR = 3;
    public static final byte CODE_ACCEPT = 4;

    public static final byte CODE_NO_TF_CARD = 5;
    public static final byte CODE_FILE_SYSTEM_ERROR = 6;
    public static final byte CODE_CAMERA_ERROR = 7;

    /**
     * Stays null until setResponse is called, and that null selects the no-response branch in both
     * overrides.
     */
    private ResultMessage response;

    public void setResponse(ResultMessage response) {
        this.response = response;
    }

    @Override
    public byte getCode() {
        // Any value set through setCode is ignored, because the message's code always wins and -1
        // is returned when there is no message.
        if (response != null) {
            return response.getResultCode();
        }
        return CODE_NO_RESPONSE;
    }

    @Override
    public String getDescription() {
        String description = "";
        if (response != null) {
            // Each of the codes 0 to 7 has its own text; anything else, such as 9, falls to
            // "undefine".
            switch (response.getResultCode()) {
                case CODE_GENERAL_OK:
                    description = "general ok";
                    break;
                case CODE_ACCEPT:
                    description = "accept";
                    break;
                case CODE_FAIL:
                    description = "fail";
                    break;
                case CODE_FILE_SYSTEM_ERROR:
                    description = "file system error";
                    break;
                case CODE_NO_AUTHORITY:
                    description = "no authority";
                    break;
                case CODE_NO_TF_CARD:
                    description = "no tf card";
                    break;
                case CODE_PARAM_ERROR:
                    description = "param error";
                    break;
                case CODE_CAMERA_ERROR:
                    description = "camera error";
                    break;
                default:
                    description = "undefine";
                    break;
            }
        } else {
            description = "no response";
        }
        return description;
    }
}
