/*
 * Gives text for the codes of commands such as live photo or SMS control, read through the
 * inherited getCode: 0 is ok, 1 is fail and 2 is a notification timeout.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.BaseResponse;

/**
 * <p>
 * 实时拍照、短信控制等命令返回值及消息体。
 * </p>
 *
 */
public class OperationResult extends BaseResponse {
    public final static byte CODE_OK = 0;
    public final static byte CODE_FAIL = 1;
    public final static byte CODE_WAIT_NOTIFY_TIMEOUT = 2;

    @Override
    public String getDescription() {
        String description;

        // Any other code, such as 3, falls back to the BaseResponse description.
        switch (getCode()) {
            case CODE_OK:
                description = "Ok";
                break;
            case CODE_FAIL:
                description = "FAIL";
                break;
            case CODE_WAIT_NOTIFY_TIMEOUT:
                description = "wait notification timeout";
                break;
            default:
                description = super.getDescription();
        }

        return description;
    }
}
