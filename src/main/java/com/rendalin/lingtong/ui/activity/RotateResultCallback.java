/*
 * Response listener for the request TouchPressListener sends on a short tap; it only logs the
 * response description and changes no UI or state.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.util.Logger;

class RotateResultCallback implements ResponseListener {
    final TouchPressListener touchListener;

    RotateResultCallback(TouchPressListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onResponse(BaseResponse response) {
        Logger.info("rotate result:%s", response.getDescription());
    }
}
