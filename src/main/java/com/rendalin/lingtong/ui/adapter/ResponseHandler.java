/*
 * Turns a BindResult reply into a handler message. The result code picks what, the handler is
 * found four owner links up, and arg1 is the position three links up.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.BindResult;

class ResponseHandler implements ResponseListener {
    final RequestRunnable owner;

    ResponseHandler(RequestRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Any response that is not a BindResult throws ClassCastException here.
        final BindResult resp = (BindResult) response;
        Message message = owner.owner.owner.owner.handler.obtainMessage();
        // Codes other than 30, 31, 20, 21 and 22 leave what at the obtained default of 0, and the
        // message is still sent.
        switch (resp.getCode()) {
            case 30:
                message.what = 3017;
                break;
            case 31:
                message.what = 3018;
                break;
            case 20:
                message.what = 3016;
                break;
            case 21:
                message.what = 3020;
                break;
            case 22:
                message.what = 3019;
                break;
        }
        message.arg1 = owner.owner.owner.position;
        message.sendToTarget();

    }
}
