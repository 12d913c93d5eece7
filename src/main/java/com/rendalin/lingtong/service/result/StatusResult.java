/*
 * Describes its code through CallStatus.describe, and falls back to the BaseResponse description
 * only when that call returns null.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.call.CallStatus;

/**
 * <p>
 * 通用箱体结果对象，表示辅助对象自定义了错误代码及描述。
 * </p>
 *
 */
public class StatusResult extends BaseResponse {

    @Override
    public String getDescription() {
        String s = CallStatus.describe(getCode());
        return s == null ? super.getDescription(): s;
    }
}
