/*
 * Switch listener that forwards each new switch state, as true or false, to
 * SettingByTerminalActivity.setRemoteVoice and does nothing else.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.ui.view.SwitchView;

class TerminalThirdSwitchListener implements SwitchView.OnSwitchChangeListener {
    final SettingByTerminalActivity activity;

    TerminalThirdSwitchListener(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
        activity.setRemoteVoice(enabled);
    }
}
