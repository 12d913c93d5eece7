/*
 * Holds two plain counts for the remaining call-back query, the total and the remaining number.
 * Nothing checks that remain stays within total or at or above zero.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.ServiceResponse;

/**
 * <p>
 * 获取剩余回拨次数的返回信息。
 * </p>
 *
 */
public class CountResult extends ServiceResponse {
    private int total;
    private int remain;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}
