/*
 * Switch listener that forwards each new switch state, as true or false, to
 * SettingByTerminalActivity.setRecAudio and does nothing else.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.ui.view.SwitchView;

class TerminalFirstSwitchListener implements SwitchView.OnSwitchChangeListener {
    final SettingByTerminalActivity activity;

    TerminalFirstSwitchListener(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(boolean enabled) {
        activity.setRecAudio(enabled);
    }
}
