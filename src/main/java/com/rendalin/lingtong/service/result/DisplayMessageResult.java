package com.rendalin.lingtong.service.result;

/**
 * <p>
 * 用于信息展示的返回
 * </p>
 *
 */

public class DisplayMessageResult extends MessageHolder{
}
