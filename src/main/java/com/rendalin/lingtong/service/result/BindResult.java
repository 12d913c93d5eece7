/*
 * Turns the TypedLabelMessage of a bind reply into a status code and a text. When the message is
 * set, getCode adds its type to 20 and getDescription maps that code to a fixed English phrase,
 * while toString adds the uid only on success. Without the message, code and description both fall
 * back to ServiceResponse.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.net.packet2.TypedLabelMessage;
import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 绑定接口的结果对象。
 * </p>
 *
 * <p>
 * 其中描述绑定状态的代码取值如下：
 *
 * <ul>
 * <li>CODE_OK 成功</li>
 * <li>CODE_NOT_EXIST 不存在</li>
 * <li>CODE_NOT_SAME_GROUP 不在同一分组</li>
 * <li>CODE_BOUND_BY_YOU 已被当前绑定者绑定</li>
 * <li>CODE_BOUND_BY_OTHER 已被别人绑定</li>
 * <li>CODE_NOT_BOUND_BY_YOU 未被当前绑定者绑定</li>
 * </ul>
 * </p>
 */
public class BindResult extends ServiceResponse {
    public static final byte CODE_OK = 20;
    public static final byte CODE_NOT_EXIST = 21;
    public static final byte CODE_NOT_SAME_GROUP = 22;
    public static final byte CODE_BOUND_BY_YOU = 30;
    public static final byte CODE_BOUND_BY_OTHER = 31;
    /**
     * Declared as int, unlike the other codes; the byte switch in getDescription matches it as the
     * constant 40.
     */
    public static final int CODE_NOT_BOUND_BY_YOU = 40;

    private TypedLabelMessage bindInfo;

    public void setBindInfo(TypedLabelMessage bindInfo) {
        this.bindInfo = bindInfo;
    }

    @Override
    public byte getCode() {
        // Example: type 0 gives 20 (CODE_OK), type 11 gives 31 (CODE_BOUND_BY_OTHER) and type 20
        // gives 40. The cast keeps only the low byte, so a sum above 127 wraps to a negative code.
        return bindInfo != null ? (byte)(20 + bindInfo.getType()) : super.getCode();
    }

    /**
     * Reads the label straight from the message, so setBindInfo must have been called first; with
     * no message set the dereference throws NullPointerException.
     */
    public String getUid() {
        return bindInfo.getLabel();
    }

    @Override
    public String getDescription() {
        String description;

        if (bindInfo != null) {
            // Codes between the listed ones, such as 23 to 29, fall through to "undefine" rather
            // than to the inherited description.
            switch (getCode()) {
            case CODE_OK:
                description = "ok";
                break;
            case CODE_NOT_EXIST:
                description = "not exist";
                break;
            case CODE_NOT_SAME_GROUP:
                description = "not same group";
                break;
            case CODE_BOUND_BY_YOU:
                description = "already bind by you";
                break;
            case CODE_BOUND_BY_OTHER:
                description = "already bind by other";
                break;
            case CODE_NOT_BOUND_BY_YOU:
                description = "not bind by you";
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

    @Override
    public String toString() {
        // On success the uid is appended after the description; any other code prints only the
        // class and the description.
        if (getCode() == CODE_OK) {
            return String.format("%s: ret=%s, uid=%s", this.getClass(), getDescription(), getUid());
        }
        else {
            return String.format("%s: ret=%s", this.getClass(), getDescription());
        }
    }
}
