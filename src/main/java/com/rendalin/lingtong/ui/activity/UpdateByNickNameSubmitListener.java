/*
 * On click, sends the edited nickname to ServiceHub.setNickname; this listener does no input
 * checking.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.TokenRequest;

class UpdateByNickNameSubmitListener implements View.OnClickListener {
    final UpdateByNickNameActivity activity;

    UpdateByNickNameSubmitListener(UpdateByNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TokenRequest request = new TokenRequest();
        // The nickname travels in the token field of a TokenRequest;
        // UpdateByNickNameResponseListener then posts success or failure to the activity.
        request.setToken(activity.nicknameEdit.getText().toString());
        ServiceHub.getInstance().setNickname(request, new UpdateByNickNameResponseListener(this));
    }

}
