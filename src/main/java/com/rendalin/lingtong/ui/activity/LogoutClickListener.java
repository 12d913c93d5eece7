/*
 * Click handler for logging out: it calls logout on serviceHub, closes every activity on
 * ActivityStack, then starts LoginActivity from this activity.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.view.View;

import com.rendalin.lingtong.service.user.UserState;
import com.rendalin.lingtong.ui.ActivityStack;

class LogoutClickListener implements View.OnClickListener {
    final MainActivity activity;

    LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.serviceHub.logout();
        ActivityStack.exitAll();
        Intent intent = new Intent(activity, LoginActivity.class);
        // getUserState is read after logout() has run, so the isLogout extra is added only when
        // the state left by logout is anything but ANONYMOUS.
        if (activity.serviceHub.getUserState() != UserState.ANONYMOUS) {
            intent.putExtra("isLogout", true);
        }
        activity.startActivity(intent);
    }
}
