package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>切换定位模式</b>、<b>设定远程监听模式</b>、<b>设定动作联动模式</b>的Ack为D类指令的结果对象。
 * </p>
 */
public class ModeAck extends DeviceResponse {
}
