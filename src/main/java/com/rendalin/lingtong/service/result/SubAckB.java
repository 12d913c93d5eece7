package com.rendalin.lingtong.service.result;

/**
 * <p>
 * 表示 <b>发送拨号命令</b> 为B类指令的子响应结果对象。
 * </p>
 *
 */
public class SubAckB extends BaseAckA {
}
