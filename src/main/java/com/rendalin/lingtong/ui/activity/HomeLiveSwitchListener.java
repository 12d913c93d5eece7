/*
 * Switch listener that sends the live invitation setting to ServiceHub each time the switch
 * changes. It encodes true as 1 and false as 0 in a VolumeRequest, and the reply goes to a new
 * HomeLiveSwitchCallback bound to this listener.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.VolumeRequest;
import com.rendalin.lingtong.ui.view.SwitchView;

class HomeLiveSwitchListener implements SwitchView.OnSwitchChangeListener {
    final SettingByHomeActivity activity;

    HomeLiveSwitchListener(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
        VolumeRequest message = new VolumeRequest();
        message.setVolume((byte) (enabled ? 1 : 0));
        ServiceHub.getInstance().setLiveInvitation(message, new HomeLiveSwitchCallback(this));
    }
}
