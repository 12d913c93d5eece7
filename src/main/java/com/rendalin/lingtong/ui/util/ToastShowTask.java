/*
 * Runnable that shows message as a short centered toast through ToastUtil.showShort;
 * ToastUtil.showOnUiThread posts it to the activity's UI thread.
 */
package com.rendalin.lingtong.ui.util;

import android.app.Activity;

final class ToastShowTask implements Runnable {

    final Activity activity;

    final String message;

    ToastShowTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.showShort(activity, message);
    }

}
