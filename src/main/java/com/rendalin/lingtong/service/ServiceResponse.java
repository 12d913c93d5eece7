/*
 * Result of a service request, read from a CountMessage attached with setResponse. getCode and
 * getDescription both use that message's getKind3 value, not the field that BaseResponse.setCode
 * writes. With no message attached, the code is -1 and the text is "no response".
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.net.packet2.CountMessage;

public abstract class ServiceResponse extends BaseResponse {

    public static final byte CODE_GENERAL_SUCCEED = 0;
    public static final byte CODE_NOT_LOGIN = 1;
    public static final byte CODE_RESERVED_2 = 2;
    public static final byte CODE_PARAM_ERROR = 3;

    /**
     * Stays null until setResponse is called; getResponse can therefore return null.
     */
    private CountMessage response = null;

    public CountMessage getResponse() {
        return response;
    }

    public void setResponse(CountMessage response) {
        this.response = response;
    }

    @Override
    public byte getCode() {
        // Any value set through setCode is ignored, because the message's kind3 decides the code.
        if (response != null) {
            return response.getKind3();
        }
        return CODE_NO_RESPONSE;
    }

    @Override
    public String getDescription() {
        String description = "";
        if (response == null) {
            description = "no response";
        } else {
            // CODE_RESERVED_2 (2) has no case, so it falls to "general undefine" like any other
            // unlisted value.
            switch (response.getKind3()) {
                case CODE_GENERAL_SUCCEED:
                    description = "general succeed";
                    break;
                case CODE_NOT_LOGIN:
                    description = "not login";
                    break;
                case CODE_PARAM_ERROR:
                    description = "param error";
                    break;
                default:
                    description = "general undefine";
                    break;
            }
        }
        return description;
    }
}
