package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>设备写入配置</b> 命令Ack为A类指令的结果对象。
 * </p>
 */
public class ConfigAck extends DeviceResponse {
}
