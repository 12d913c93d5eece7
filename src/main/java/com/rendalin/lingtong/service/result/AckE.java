package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>拨打指定号码</b>、<b>点击串号返回该终端的手机号码</b>的Ack为E类指令的结果对象。
 * </p>
 *
 */
public class AckE extends DeviceResponse {
}
