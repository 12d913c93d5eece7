/*
 * Holds the ByteStateLongMessage of a quick-setting reply and derives the code from its state. The
 * code is 20 plus the state, so state 0 is CODE_OK and state 1 is CODE_PARAM_ERROR.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.net.message.ByteStateLongMessage;
import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>快速设定定位功能</b>、<b>快速设定微信的接受信息功能</b>的Ack为B类指令的结果对象。
 * </p>
 *
 */
public class ParamResult extends DeviceResponse {
    public static final byte CODE_OK = 20;
    public static final byte CODE_PARAM_ERROR = 21;

    private ByteStateLongMessage state;

    public void setState(ByteStateLongMessage state) {
        this.state = state;
    }

    public ByteStateLongMessage getState() {
        return state;
    }

    @Override
    public byte getCode() {
        // Without a state message, the code is whatever DeviceResponse stores.
        return state != null ? (byte)(20 + state.getState()) : super.getCode();
    }

    @Override
    public String getDescription() {
        String description;

        // Codes other than 20 and 21, including any fallback code, take the inherited description.
        switch (getCode()) {
        case CODE_OK:
            description = "ok";
            break;
        case CODE_PARAM_ERROR:
            description = "param error";
            break;
        default:
            description = super.getDescription();
        }

        return description;
    }
}
