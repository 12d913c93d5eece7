package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

/**
 * <p>
 * 表示 <b>(远程)终端返回电量</b>、<b>通知终端转为省电运动模式</b>、<b>(远程)设定客户服务号码</b>、<b>设置双重声光提示</b>、<b>设置 上传实时定位模式</b>、<b>添加监听短信号码</b>
 * 、<b>删除监听短信号码</b>、<b>开关语音力度</b>、<b>开关GPS信息控制</b>、<b>打开/关闭进程</b>、<b>(远程)设置终端到指定频繁 定位</b>、
 * <b>(远程)添加授权号码</b>、<b>(远程)删除授权号码</b>、<b>设置形如闹钟提醒</b>、<b>设置文件</b>的Ack为A类指令的结果对象。
 * </p>
 *
 */
public class AckA extends DeviceResponse {
}
