/*
 * Confirm handler for the kicked-out dialog that MainMessageHandler shows: it closes all stacked
 * activities and starts LoginActivity with isLogout true, reaching the activity through the
 * handler's field.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.rendalin.lingtong.ui.ActivityStack;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final MainMessageHandler handler;

    LogoutConfirmListener(MainMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityStack.exitAll();
        Intent intents = new Intent(handler.activity, LoginActivity.class);
        intents.putExtra("isLogout", true);
        handler.activity.startActivity(intents);
    }
}
