/*
 * Describes the outcome of a snapshot notification by mapping the code held by BaseResponse to
 * text.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.BaseResponse;

/**
 * <p>
 * 抓拍照片通知的返回值及消息体。
 * </p>
 *
 */
public class NotifyResult extends BaseResponse {
    public static final byte CODE_OK = 0;
    public static final byte CODE_NO_TF_CARD = 1;
    public static final byte CODE_WAIT_NOTIFY_TIMEOUT = 2;
    public static final byte CODE_FAIL = 3;

    @Override
    public String getDescription() {
        String description;

        // Codes 0 to 3 each have their own phrase; for example, 1 reads "TF card not exist". Any
        // other code falls back to the BaseResponse description.
        switch (getCode()) {
        case CODE_OK:
            description = "ok";
            break;
        case CODE_NO_TF_CARD:
            description = "TF card not exist";
            break;
        case CODE_WAIT_NOTIFY_TIMEOUT:
            description = "wait notify timeout";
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
