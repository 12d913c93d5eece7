package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 用于返回在线用户的信息
 * </p>
 *
 */
public class OnlineUserResult extends ServiceResponse {
}
