/*
 * Handler() is called implicitly, so messages run on the Looper of the thread that creates this
 * handler, and every dialog, adapter and startActivity call happens there. Codes 1, 2 and 3 are
 * terminal-login outcomes that only close the dialog and log a tag. The send, join and failure
 * codes drive the live-session dialogs: MSG_SEND_SUCCESS opens LiveTelecastActivity and failures
 * show warnings. MSG_HISTORY_CLEARED refreshes the history list after
 * InviteOtherTermClearDialogListener empties inviteRecords.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.util.Logger;

/**
 * Drives the progress dialog for terminal login and for starting or joining a live session. 0,
 * MSG_SEND_START and 13 show it, and most other codes dismiss it first.
 */
class InviteOtherTermMessageHandler extends Handler {

    final InviteOtherTermActivity activity;

    InviteOtherTermMessageHandler(InviteOtherTermActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.showProgress("正在连接...", activity);
                break;
            case 1:
                // The null and isShowing checks let a closing code arrive when no progress dialog
                // was shown or it is already closed.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Only this tag is logged; for 1, 2 and 3 nothing else on screen changes.
                Logger.error("LOGIN_TERM_SUCCEED");
                break;
            case 2:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Logger.error("LOGIN_TERM_CONTINUE");
                break;
            case 3:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Logger.error("NOT_LOGIN_TERM");
                break;
            case InviteOtherTermActivity.MSG_SEND_START:
                // This is the same progress dialog as code 0 but with "starting live" text;
                // MSG_SEND_SUCCESS and MSG_SEND_FAIL close it.
                activity.showProgress("正在发起直播...", activity);
                break;
            case InviteOtherTermActivity.MSG_SEND_SUCCESS:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // MSG_SEND_SUCCESS means the live session started. msg.obj carries the nickname as
                // a String, and the user name is the typed phone number.
                activity.startActivity(new Intent().setClass(activity, LiveTelecastActivity.class)
                    .putExtra("nickName", (String) msg.obj)
                    .putExtra("userName", activity.phoneInput.getText().toString()));
                break;
            case InviteOtherTermActivity.MSG_SEND_FAIL:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // MSG_SEND_FAIL, 10, 12 and 14 cast msg.obj to String. A null obj shows "null" here
                // and an empty warning in the others.
                DialogHelper.showWarningWithContext(activity, "Start live telecast fail:" + (String) msg.obj);
                break;
            case 10:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // 10, 12 and 14 all close the dialog and then show msg.obj as the warning text
                // with no prefix.
                DialogHelper.showWarningWithContext(activity, (String) msg.obj);
                break;
            case 12:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                DialogHelper.showWarningWithContext(activity, (String) msg.obj);
                break;
            case 13:
                // 13 opens the progress dialog with "joining live" text.
                activity.showProgress("正在加入直播...", activity);
                break;
            case 14:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                DialogHelper.showWarningWithContext(activity, (String) msg.obj);
                break;
            case 15:
                // 15 shows "直播被取消" (live cancelled) without touching the progress dialog, so a
                // progress dialog that is showing stays open.
                DialogHelper.showWarningWithContext(activity, "直播被取消");
                break;
            case InviteOtherTermActivity.MSG_HISTORY_CLEARED:
                // Invite history was cleared
                if (activity.inviteRecords.size() == 0) {
                    activity.historyLayout.setVisibility(View.GONE);
                }
                // This runs on every MSG_HISTORY_CLEARED, not only when the list is empty, so the
                // adapter always refreshes from inviteRecords.
                activity.historyAdapter.notifyDataSetChanged();
                break;
            // Unknown codes are dropped without closing the dialog.
            default:
                break;
        }
    }
}
