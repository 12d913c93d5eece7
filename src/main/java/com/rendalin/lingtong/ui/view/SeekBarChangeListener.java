/*
 * Stores each new progress in the view's progress field, then calls updateThumb; touches starting
 * and stopping are ignored.
 */
package com.rendalin.lingtong.ui.view;

import android.widget.SeekBar;

/**
 * Redraws the thumb of SeekBarThumbView with each new progress value.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SeekBarThumbView view;

    SeekBarChangeListener(SeekBarThumbView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set in code moves the thumb too.
        view.progress = progress;
        view.updateThumb();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
