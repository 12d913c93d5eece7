package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.config.UserRequest;

class ConfirmRequestListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final DeviceStatus device;

    ConfirmRequestListener(MainActivity activity, DeviceStatus device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new WakeUpListener for this device replaces the activity's previous one before the
        // request is sent, so the reply is tied to this device.
        activity.wakeUpListener = activity.new WakeUpListener(device);
        UserRequest request = new UserRequest();
        request.setTimeout(120000L);
        request.setName(device.getUserName());
        activity.serviceHub.waitTermState(request, activity.wakeUpListener);
    }
}
