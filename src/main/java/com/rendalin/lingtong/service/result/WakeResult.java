/*
 * Turns the code of a remote wake operation into text. Codes 0 to 2 and 10 to 11 each have their
 * own phrase, and every other code falls back to BaseResponse.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.BaseResponse;

/**
 * <p>
 * 远程唤醒操作的结果对象。
 * </p>
 *
 */
public class WakeResult extends BaseResponse {
    public static final byte CODE_SUCCEED = 0;
    public static final byte CODE_NOT_RESPONSE = 1;
    public static final byte CODE_ALREADY_AWAKE = 2;
    public static final byte CODE_WAIT_STATE_TIMEOUT = 10;
    public static final byte CODE_WAKE_FAIL = 11;

    @Override
    public String getDescription() {
        String description;

        // Example: code 2 reads "terminal already awake", while a code in the gap, such as 5, or
        // any code above 11 takes the BaseResponse description.
        switch (getCode()) {
        case CODE_SUCCEED:
            description = "wake succeed";
            break;
        case CODE_NOT_RESPONSE:
            description = "terminal not response";
            break;
        case CODE_ALREADY_AWAKE:
            description = "terminal already awake";
            break;
        case CODE_WAIT_STATE_TIMEOUT:
            description = "wait new state timeout";
            break;
        case CODE_WAKE_FAIL:
            description = "wake fail";
            break;
        default:
            description = super.getDescription();
        }

        return description;
    }
}
