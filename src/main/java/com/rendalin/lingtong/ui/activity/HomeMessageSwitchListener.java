/*
 * Switch listener that sends the message notification setting to ServiceHub each time the switch
 * changes. It encodes true as 1 and false as 0 in a ToggleRequest, and the reply goes to a new
 * HomeMessageSwitchCallback bound to this listener.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.ToggleRequest;
import com.rendalin.lingtong.ui.view.SwitchView;

class HomeMessageSwitchListener implements SwitchView.OnSwitchChangeListener {
    final SettingByHomeActivity activity;

    HomeMessageSwitchListener(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
        ToggleRequest message = new ToggleRequest();
        message.setStatus((byte) (enabled ? 1 : 0));
        ServiceHub.getInstance().setMessageNotify(message, new HomeMessageSwitchCallback(this));
    }
}
