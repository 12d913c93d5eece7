/*
 * Maps the RegisterMessage2 of a sign-up reply to a code and a text. The code is 20 plus the
 * message type, and getDescription names codes 20 to 23. Whether the message is set decides the
 * path, so a reply that has the message never reaches the ServiceResponse description.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.net.packet2.RegisterMessage2;
import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 注册接口的结果对象。
 * </p>
 *
 * <p>
 * 其中关键的描述注册状态的代码取值如下：
 *
 * <ul>
 * <li>CODE_OK 注册成功</li>
 * <li>CODE_USER_EXIST 用户已经存在</li>
 * <li>CODE_VERIFY_ERROR 验证码错误</li>
 * <li>CODE_VERIFY_INVALID 验证码无效</li>
 * </ul>
 * </p>
 *
 */
public class SignUpResult extends ServiceResponse {
    public static final byte CODE_OK = 20;
    public static final byte CODE_USER_EXIST = 21;
    public static final byte CODE_VERIFY_ERROR = 22;
    public static final byte CODE_VERIFY_INVALID =23;

    private RegisterMessage2 verifyMessage;

    public void setVerifyMessage(RegisterMessage2 verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    @Override
    public byte getCode() {
        // Example: type 2 gives 22, CODE_VERIFY_ERROR, and type 3 gives 23, CODE_VERIFY_INVALID;
        // without the message, the inherited code is returned.
        return verifyMessage != null ? (byte)(20 + verifyMessage.getType()) : super.getCode();
    }

    @Override
    public String getDescription() {
        String description;

        // With the message set, an unknown code such as 24 reads "undefine"; without it, the
        // inherited description is used whatever the inherited code is.
        if (verifyMessage != null) {
            switch (getCode()) {
            case CODE_OK:
                description = "ok";
                break;
            case CODE_USER_EXIST:
                description = "user already exist";
                break;
            case CODE_VERIFY_ERROR:
                description = "verify code error";
                break;
            case CODE_VERIFY_INVALID:
                description = "verify code invalid";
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
