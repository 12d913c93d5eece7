package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 空白结果对象，表示辅助对象无及其他公共处理方式。
 * </p>
 */
public class EmptyResult extends ServiceResponse {
}
