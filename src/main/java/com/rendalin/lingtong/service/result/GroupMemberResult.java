package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 用于返回所有群组与其对应的成员信息
 * </p>
 *
 */
public class GroupMemberResult extends ServiceResponse {
}
