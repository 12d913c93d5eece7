/*
 * Switch listener that forwards each new switch state, as true or false, to
 * SettingByTerminalActivity.setRemoteControl and does nothing else.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.ui.view.SwitchView;

class TerminalSecondSwitchListener implements SwitchView.OnSwitchChangeListener {
    final SettingByTerminalActivity activity;

    TerminalSecondSwitchListener(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
        activity.setRemoteControl(enabled);
    }
}
