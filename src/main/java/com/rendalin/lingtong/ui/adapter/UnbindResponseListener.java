/*
 * Turns the service's answer to an unbind request into a message for the terminal list's handler.
 * Result codes 0x14, 0x16 and 0x28 map to 3012, 3013 and 3014, and every other code maps to 3015.
 * arg1 carries the row position so the handler can identify the terminal.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.BindResult;

/**
 * 解绑响应监听器
 * {@link UnbindRunnable}
 */
class UnbindResponseListener implements ResponseListener {
    final UnbindRunnable owner;

    UnbindResponseListener(UnbindRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(BaseResponse response) {
        Message msg;

        // The cast requires the service to answer this request with a BindResult; any other type
        // throws ClassCastException.
        BindResult result = (BindResult) response;
        // The chain walks from UnbindRunnable to UnbindConfirmListener, then BindClickListener,
        // then TerminalListAdapter.
        msg = this.owner.owner.owner.owner.handler.obtainMessage();
        switch (result.getCode()) {
            case 0x14:
                msg.what = 3012;
                break;
            case 0x16:
                msg.what = 3013;
                break;
            case 0x28:
                msg.what = 3014;
                break;
            default:
                msg.what = 3015;
                break;
        }
        msg.arg1 = this.owner.owner.owner.position;
        msg.sendToTarget();
    }
}
