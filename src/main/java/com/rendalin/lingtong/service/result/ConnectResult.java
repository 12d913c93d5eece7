/*
 * Carries the outcome of a connect request: a connected flag and the BinaryBlock body that came
 * back. Both are stored and read back unchanged.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.service.BaseResponse;

/**
 * <p>
 * 连接请求的返回值及消息体。
 * </p>
 *
 */
public class ConnectResult extends BaseResponse {
    private BinaryBlock block;
    /**
     * False by default, so a result never marked reads as not connected.
     */
    private boolean connected;

    public void setBlock(BinaryBlock block) {
        this.block = block;
    }

    public BinaryBlock getBlock() {
        return block;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
