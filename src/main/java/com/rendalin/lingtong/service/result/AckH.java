package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>查询设备是否在线</b>的Ack为H类指令的结果对象。
 * </p>
 *
 */
public class AckH extends DeviceResponse {
}
