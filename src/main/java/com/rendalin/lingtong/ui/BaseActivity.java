/*
 * Base for app activities: registers each instance with ActivityStack, forwards lifecycle events
 * to analytics and to ServiceHub's foreground monitor, and keeps one progress dialog per activity
 * in the public progressDialog field. When the last tracked activity is destroyed and no launch is
 * pending, it cancels notifications, shuts the hub down and exits the process. Any restore from
 * saved state sends the user back to WelcomeActivity in a cleared task. Static helpers build plain
 * and progress dialogs, and instance helpers size views and dialogs.
 */
package com.rendalin.lingtong.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.ui.activity.WelcomeActivity;
import com.rendalin.lingtong.util.Logger;

/**
 * Provide basic functionality of activity, such as progress dialog.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Called from onCreate after field injection, so subclasses build their views there.
     */
    public abstract void initView();

    /**
     * Shared with the cancel listeners, which act on whatever instance this field holds when they
     * run.
     */
    public ProgressDialog progressDialog;

    private NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, hence before initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pushed before the launching flag is cleared, so the stack is non-empty once the flag
        // drops.
        ActivityStack.getInstance().pushActivity(this);
        ActivityStack.getInstance().setLaunching(false);
        ViewUtils.inject(this);
        initView();
        // Analytics setup runs on every activity creation, with onResume and onPause reporting to
        // the same agent.
        com.umeng.analytics.MobclickAgent.setDebugMode(true);
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // Last activity gone and no new one being launched: shut the app down
        if (ActivityStack.getInstance().getTopActivity() == null &&
                !ActivityStack.getInstance().isLaunching()){
            // Example: the last activity is closed with the back key and no startActivity is
            // pending, so the stack is empty, isLaunching is false, and the process ends here.
            notificationManager.cancelAll();
            ServiceHub.getInstance().shutdown();
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop feed the foreground monitor, so moving between two activities reports the
        // new start before the old stop.
        ServiceHub.getInstance().getForegroundMonitor().onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this.getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always true when state is saved, so every later restore takes the restart branch in
        // onRestoreInstanceState.
        outState.putBoolean("isSystemReceiver", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boolean isSystemReceiver = savedInstanceState
                .getBoolean("isSystemReceiver");
        Logger.info("isSystemReceiver:%s", isSystemReceiver);
        if (isSystemReceiver) {
            Intent i = new Intent(this, WelcomeActivity.class);
            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so the app restarts
            // from WelcomeActivity instead of resuming a recreated screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this.getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        ServiceHub.getInstance().getForegroundMonitor().onPause();
    }

    public void showProgress(String msg, Activity activity) {
        this.showProgressDialog(msg, false);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        // Dismisses the previous dialog before the field is overwritten, so the old one is not
        // left on screen unreferenced.
        dismissProgress();
        progressDialog = createCancelableProgressDialog(this,
                ProgressDialog.STYLE_SPINNER, msg, cancelable);
        if (cancelable) {
            // Cancelling routes to onCancelProgress, which subclasses may override; the default
            // only dismisses.
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void onCancelProgress() {
        dismissProgress();
    }

    public void showProgressDialogWithCancel(String msg, Activity activity, boolean cancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Created cancelable whatever the flag says; the flag only decides whether
        // ActivityProgressCancelListener is attached. The given activity is the dialog's context.
        progressDialog = createCancelableProgressDialog(activity,
                ProgressDialog.STYLE_SPINNER, msg, true);
        if (cancelable) {
            progressDialog
                    .setOnCancelListener(new ActivityProgressCancelListener(this));
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setProgressOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        // Requires a dialog created earlier; progressDialog is null until the first show call.
        progressDialog.setOnCancelListener(cancelListener);
    }

    public static Dialog createDialog(Context context, int theme, int layout) {
        Dialog dg = new Dialog(context, theme);
        dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dg.setContentView(layout);
        return dg;
    }

    public static ProgressDialog createProgressDialog(Context context,
            int style, String msg) {
        return createCancelableProgressDialog(context, style, msg, false);
    }

    public static ProgressDialog createCancelableProgressDialog(Context context,
            int style, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Touching outside never cancels; whether back-key cancelling works follows the cancelable
        // argument.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(style);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * get screen's width
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * get screen's height
     */
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * set view width and height
     */
    public void setViewSize(View view, int width, int height) {
        LinearLayout.LayoutParams para;
        // Requires the view's layout params to be LinearLayout.LayoutParams; other types throw
        // ClassCastException.
        para = (LinearLayout.LayoutParams) view.getLayoutParams();
        para.width = width;
        para.height = height;
        view.setLayoutParams(para);
    }

    public void setDialogWidth(Dialog dialog, int width) {
        WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
        para.width = width;
        // Writing the attributes back through setAttributes is what makes the window apply the new
        // width.
        dialog.getWindow().setAttributes(para);
    }

    public void setDialogHeight(Dialog dialog, int height) {
        WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
        para.height = height;
        dialog.getWindow().setAttributes(para);
    }


    public NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
