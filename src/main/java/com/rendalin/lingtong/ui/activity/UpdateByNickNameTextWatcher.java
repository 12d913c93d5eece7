/*
 * Keeps the title bar's right button enabled only while the nickname field holds text; of the
 * three callbacks, only afterTextChanged acts.
 */
package com.rendalin.lingtong.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class UpdateByNickNameTextWatcher implements TextWatcher {
    final UpdateByNickNameActivity activity;

    UpdateByNickNameTextWatcher(UpdateByNickNameActivity activity) {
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
        // Length is the only test, so a single space enables the button and an emptied field
        // disables it.
        if (s.length() > 0) {
            activity.titleBar.getBtnRight().setEnabled(true);
        } else {
            activity.titleBar.getBtnRight().setEnabled(false);
        }
    }
}
