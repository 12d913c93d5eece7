/*
 * Runs on a worker thread. Sends the edited name through ServiceHub.setTermName, logs the ack's
 * description, and forwards the ack code to the activity's handler.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.NetConfig;
import com.rendalin.lingtong.service.result.ConfigAck;
import com.rendalin.lingtong.util.Logger;

class UpdateByTerminalNickNameSubmitTask implements Runnable {
    final UpdateByTerminalNickNameSubmitListener listener;

    UpdateByTerminalNickNameSubmitTask(UpdateByTerminalNickNameSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NetConfig req = new NetConfig();
        // The new name is carried in NetConfig's server field.
        req.setServer(listener.activity.nicknameEdit.getText().toString());

        ConfigAck ack = ServiceHub.getInstance().setTermName(req);
        Logger.info("modify nickname, result:%s", ack.getDescription());
        // The code becomes msg.what, so 0 means success to UpdateByTerminalNickNameHandler and any
        // other value means failure.
        listener.activity.handler.sendEmptyMessage(ack.getCode());
    }
}
