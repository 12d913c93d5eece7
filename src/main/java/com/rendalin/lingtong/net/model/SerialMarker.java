package com.rendalin.lingtong.net.model;

/**
 * 标识接口
 */
interface SerialMarker {
}
