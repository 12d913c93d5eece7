/*
 * Turns the FlagMessage of an invitation reply into a code. With the message set, getCode is 20
 * plus its flag and getDescription names 20 as accept and 21 as reject. Without the message, both
 * defer to ServiceResponse.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.net.packet2.FlagMessage;
import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 邀请加入家庭圈接口的结果对象。
 * </p>
 *
 * <p>
 * 其中关键的描述邀请状态的代码取值如下：
 *
 * <ul>
 * <li>CODE_ACCEPT 接受</li>
 * <li>CODE_REJECT 拒绝</li>
 * </ul>
 * </p>
 *
 */
public class InviteResult extends ServiceResponse {
    public static final byte CODE_ACCEPT = 20;
    public static final byte CODE_REJECT = 21;

    private FlagMessage flag;

    public void setFlag(FlagMessage flag) {
        this.flag = flag;
    }

    @Override
    public byte getCode() {
        // Example: flag 0 gives 20 (accept) and flag 1 gives 21 (reject); any other flag gives a
        // code described as "undefine".
        return flag != null ? (byte)(20 + flag.getFlag()) : super.getCode();
    }

    @Override
    public String getDescription() {
        String description;

        if (flag != null) {
            switch (getCode()) {
            case CODE_ACCEPT:
                description = "accept";
                break;
            case CODE_REJECT:
                description = "reject";
                break;
            default:
                description = "undefine";
            }
        }
        else {
            description = super.getDescription();
        }

        return description;
    }
}
