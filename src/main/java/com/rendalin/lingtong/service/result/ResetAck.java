package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>(远程)重启终端</b>、<b>(远程)重置终端</b>的Ack为A类指令的结果对象。
 * </p>
 */
public class ResetAck extends DeviceResponse {
}
