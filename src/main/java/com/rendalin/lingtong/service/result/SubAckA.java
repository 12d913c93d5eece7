package com.rendalin.lingtong.service.result;

/**
 * <p>
 * 表示 <b>发送日程提醒</b> 为A类指令的子响应结果对象。
 * </p>
 *
 */
public class SubAckA extends BaseAckA {
}
