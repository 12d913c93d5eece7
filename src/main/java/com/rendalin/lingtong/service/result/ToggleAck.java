package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>开关语音力度</b>、<b>开关GPS信息控制</b>、<b>打开/关闭进程</b>、<b>开关远程监听</b>、<b>开关拍照处理</b>的Ack为A类指令的结果对象。
 * </p>
 *
 */
public class ToggleAck extends DeviceResponse {
}
