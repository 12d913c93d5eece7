package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>SOS报警</b>、<b>SOS交通报警</b>、<b>回看SOS交通报警照片</b>的Ack为C类指令的结果对象。
 * </p>
 *
 */
public class AckC extends DeviceResponse {
}
