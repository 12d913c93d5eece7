package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>用户编辑目的地</b>、<b>清空目的地信息</b>的Ack为D类指令的结果对象。
 * </p>
 *
 */
public class AckD extends DeviceResponse {
}
