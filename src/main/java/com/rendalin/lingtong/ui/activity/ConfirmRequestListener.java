package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.config.UserRequest;

class ConfirmRequestListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final DeviceStatus task;

    ConfirmRequestListener(MainActivity activity, DeviceStatus task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new WakeUpListener for this task replaces the activity's previous one before the
        // request is sent, so the reply is tied to this task.
        activity.wakeUpListener = activity.new WakeUpListener(task);
        UserRequest request = new UserRequest();
        request.setTimeout(120000L);
        request.setName(task.getUserName());
        activity.serviceHub.waitTermState(request, activity.wakeUpListener);
    }
}
