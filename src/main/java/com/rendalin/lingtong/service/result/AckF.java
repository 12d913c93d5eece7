package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>设备绑定</b>、<b>设备解绑定</b>、<b>从已绑定设备列表中删除当前解除绑定设备</b>、<b>删除选中的历史记录文件</b>、<b>允许或拒绝 添加陪护</b>的Ack为F
 * 类指令的结果对象。
 * </p>
 *
 */
public class AckF extends DeviceResponse {

}
