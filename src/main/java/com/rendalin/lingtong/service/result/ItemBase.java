package com.rendalin.lingtong.service.result;

/**
 * <p>
 * 用于council 增加修改删除等基本响应消息的实体
 * </p>
 *
 */

public class ItemBase extends StatusResult {

}
