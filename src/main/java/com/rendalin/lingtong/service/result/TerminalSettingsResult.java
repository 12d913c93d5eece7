package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 用于返回终端当前的设置项情况
 * </p>
 *
 */
public class TerminalSettingsResult extends ServiceResponse {
}
