package com.rendalin.lingtong.service.result;

/**
 * 标记接口。
 */
interface Callback {
}
