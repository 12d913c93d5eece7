package com.rendalin.lingtong.net.util;

/**
 * 标识接口
 */
interface ConfigMarker {
}
