/*
 * Seek bar listener that sends the chosen vibration level only when the user lifts the finger, so
 * dragging does not send one request per step.
 */
package com.rendalin.lingtong.ui.activity;

import android.widget.SeekBar;

import com.rendalin.lingtong.service.config.PercentRequest;

class TerminalSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingByTerminalActivity activity;

    TerminalSeekBarListener(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar stays disabled until TerminalMessageHandler handles MSG_VIBRATION_OK or
        // MSG_VIBRATION_FAILED, which blocks a second request while one is pending.
        seekBar.setEnabled(false);
        PercentRequest message = new PercentRequest();
        message.setPercent(seekBar.getProgress());
        activity.serviceManager.setVibrationLevel(message, new TerminalSeekCallback(this));
    }
}
