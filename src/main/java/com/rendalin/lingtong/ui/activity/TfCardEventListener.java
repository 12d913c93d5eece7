package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.TermRoleEvent;

class TfCardEventListener implements EventProcessor {

    final MainActivity activity;

    TfCardEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Message2 event) {
        // The cast assumes every event passed in is a TermRoleEvent. Only TF_CARD changes reach
        // the UI, as MSG_TF_CARD_FAULT with a Boolean happened flag; other fault types are
        // dropped.
        TermRoleEvent roleEvent = (TermRoleEvent) event;
        switch (roleEvent.getFaultType()) {
            case TF_CARD:
                Message message;
                message = activity.handler.obtainMessage();
                message.what = MainActivity.MSG_TF_CARD_FAULT;
                message.obj = roleEvent.isHappened();
                message.sendToTarget();
                break;
            default:
                break;
        }
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return TermRoleEvent.class;
    }
}
