package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>查询天气</b> 的Ack为A类指令的基类结果对象。
 * </p>
 *
 */
public class BaseAckA extends DeviceResponse {
}
