package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>进入实时追踪模式</b>、<b>远程拍照请求</b>、<b>远程相机联动设置</b>的Ack为G类指令的结果对象。
 * </p>
 *
 */
public class AckG extends DeviceResponse {
}
