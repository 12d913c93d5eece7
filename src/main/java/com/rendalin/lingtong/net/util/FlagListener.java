/*
 * Callback that receives one boolean value through onChanged.
 */
package com.rendalin.lingtong.net.util;

/**
 * 标记事件处理接口
 */
public interface FlagListener {
    void onChanged(boolean flag);
}
