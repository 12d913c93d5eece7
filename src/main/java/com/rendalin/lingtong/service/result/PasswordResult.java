/*
 * Derives the outcome of a password change from a StatusMessage. With the message set, the code is
 * 20 plus its status, so statuses 0, 1 and 2 become CODE_OK, CODE_OLD_PASSWORD_ERROR and
 * CODE_VERIFY_INVALID.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.net.packet2.StatusMessage;
import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 修改密码接口的结果对象。
 * </p>
 * <p>
 * 其中关键的描述修改密码状态的代码取值如下：
 *
 * <ul>
 * <li>CODE_OK 修改密码成功</li>
 * <li>CODE_OLD_PASSWORD_ERROR 修改密码失败，原始密码不匹配</li>
 * <li>CODE_VERIFY_INVALID 修改密码失败，验证码无效</li>
 * </ul>
 * </p>
 *
 *
 */
public class PasswordResult extends ServiceResponse {
    public static final byte CODE_OK = 20;
    public static final byte CODE_OLD_PASSWORD_ERROR = 21;
    public static final byte CODE_VERIFY_INVALID = 22;

    private StatusMessage status;

    public void setStatus(StatusMessage status) {
        this.status = status;
    }

    @Override
    public byte getCode() {
        // Example: status 2 gives 22, "verify code invalid"; status 5 gives 25, which no case
        // matches.
        return status != null ? (byte)(20 + status.getStatus()) : super.getCode();
    }

    @Override
    public String getDescription() {
        String description;

        // Unmatched codes and the case with no message both defer to ServiceResponse for the text,
        // whereas BindResult answers "undefine" for an unmatched code.
        switch (getCode()) {
        case CODE_OK:
            description = "ok";
            break;
        case CODE_OLD_PASSWORD_ERROR:
            description = "old password error";
            break;
        case CODE_VERIFY_INVALID:
            description = "verify code invalid";
            break;
        default:
            description = super.getDescription();
        }

        return description;
    }
}
