package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>设定语音监听号码</b>、<b>设置SOS 号码</b>的Ack为B类指令的结果对象。
 * </p>
 *
 */
public class AckB extends DeviceResponse {
}
