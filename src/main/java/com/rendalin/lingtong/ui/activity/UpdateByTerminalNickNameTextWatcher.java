/*
 * Enables the title bar's right button only while the terminal name field holds at least one
 * character; it logs every new text at error level.
 */
package com.rendalin.lingtong.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class UpdateByTerminalNickNameTextWatcher implements TextWatcher {
    final UpdateByTerminalNickNameActivity activity;

    UpdateByTerminalNickNameTextWatcher(UpdateByTerminalNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("afterTextChanged", "s:" + s);
        // An empty field, for example after deleting the last character, disables the button.
        if (s.length() > 0) {
            activity.titleBar.getBtnRight().setEnabled(true);
        } else {
            activity.titleBar.getBtnRight().setEnabled(false);
        }
    }
}
