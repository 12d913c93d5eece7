package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 用于返回该用户所属群组的所有调度信息
 * </p>
 *
 */
public class GroupScheduleResult extends ServiceResponse {
}
