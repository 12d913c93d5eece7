/*
 * Runs on the handler's looper and applies the codes that worker callbacks post for
 * JoinOtherTermActivity: progress dialog changes, warnings, opening the watch screen and
 * refreshing the history list. For example, JoinResultCallback posts MSG_JOIN_ACCEPTED or
 * MSG_JOIN_REFUSED, and the clear-history dialog posts MSG_HISTORY_CLEARED. Each dismissal first
 * checks for a non-null, showing dialog, so a code can arrive before any progress was ever shown.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.util.Logger;

/**
 * Turns JoinOtherTermActivity message codes into UI changes. Codes 0, 6 and MSG_JOINING open a
 * progress dialog. Most other codes close it first, then show msg.obj as a String warning.
 */
class JoinOtherTermHandler extends Handler {
  final JoinOtherTermActivity activity;
  JoinOtherTermHandler(JoinOtherTermActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg
        .what) {
      case 0:
        activity
            .showProgress("正在连接...", activity);
        break;//显示进度
      // Codes 1, 2 and 3 only close the dialog and write a log line at error level; the user sees
      // nothing else.
      case 1:
        if (activity
            .progressDialog != null && activity
            .progressDialog
            .isShowing()) {
          activity
              .progressDialog
              .dismiss();
        }
        Logger.error("LOGIN_TERM_SUCCEED");
        break;
      case 2:
        if (activity
            .progressDialog != null && activity
            .progressDialog
            .isShowing()) {
          activity
              .progressDialog
              .dismiss();
        }
        Logger.error("LOGIN_TERM_CONTINUE");
        break;
      case 3:
        if (activity
            .progressDialog != null && activity
            .progressDialog
            .isShowing()) {
          activity
              .progressDialog
              .dismiss();
        }
        Logger.error("NOT_LOGIN_TERM");
        break;
      case 6:
        activity
            .showProgress("正在发起直播...", activity);
        break;
      case 7:
        // noinspection ConstantConditions
        if (activity
            .progressDialog != null && activity
            .progressDialog
            .isShowing()) {
          activity
              .progressDialog
              .dismiss();
        }
        // Unlike the other warnings, this text is fixed and msg.obj is not read.
        DialogHelper
            .showWarningWithContext(activity, "Start live telecast succeed");
        break;
      case 8:
        if (activity
            .progressDialog != null && activity
            .progressDialog
            .isShowing()) {
          activity
              .progressDialog
              .dismiss();
        }
        // String concatenation turns a null msg.obj into the text null, so the warning still
        // shows.
        DialogHelper
            .showWarningWithContext(activity, "Start live telecast fail:" + (String) msg.obj);
        break;
      //错误信息
      case 10:
        if (activity
            .progressDialog != null && activity
            .progressDialog
            .isShowing()) {
          activity
              .progressDialog
              .dismiss();
        }
        DialogHelper.showWarningWithContext(activity, (String) msg.obj);
        break;
      //加入直播成功，进入观看界面
      case JoinOtherTermActivity.MSG_JOIN_ACCEPTED:
        // noinspection ConstantConditions
        if (activity
            .progressDialog != null && activity
            .progressDialog
            .isShowing()) {
          activity
              .progressDialog.dismiss();
        }
        // The keys must match the ones JoinResultCallback writes; a missing key gives null extras,
        // which WatchLiveTelecastActivity reads for its info text and avatar lookup.
        Bundle bundle = msg.getData();
        String nickname = bundle.getString("nickName");
        String phone = bundle.getString("userName");
        activity.startActivity(
            new Intent().setClass(activity, WatchLiveTelecastActivity.class)
                .putExtra("nickName", nickname)
                .putExtra("userName", phone));
        break;
      case 12:
        if (activity
            .progressDialog != null && activity
            .progressDialog
            .isShowing()) {
          activity
              .progressDialog
              .dismiss();
        }
        DialogHelper.showWarningWithContext(activity, (String) msg.obj);
        break;
      case JoinOtherTermActivity.MSG_JOINING:
        activity
            .showProgress("正在加入直播...", activity);
        break;
      case JoinOtherTermActivity.MSG_JOIN_REFUSED://加入直播失败
        if (activity
            .progressDialog != null && activity
            .progressDialog.isShowing()) {
          activity
              .progressDialog.dismiss();
        }
        DialogHelper.showWarningWithContext(activity, (String) msg.obj);
        break;
      // This case leaves any progress dialog open and only warns.
      case JoinOtherTermActivity.MSG_LIVE_CANCELLED:
        DialogHelper.showWarningWithContext(activity,"直播被取消");
        break;
      case JoinOtherTermActivity.MSG_HISTORY_CLEARED:
        // The history area is hidden only once the list is empty, while the adapter is refreshed
        // in either case so removed rows disappear.
        if(activity
            .joinRecords.size()==0){
          activity.historyLayout
              .setVisibility(View.GONE);
        }
        activity
            .historyAdapter.notifyDataSetChanged();
        break;
      // Any code not listed is ignored.
      default:
    }
  }
}
