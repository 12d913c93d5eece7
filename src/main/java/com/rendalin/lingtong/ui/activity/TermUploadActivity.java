/*
 * Runs the terminal package upload screen. initView takes the hub, and checkAndBeginUpload then
 * either leaves at once or attaches this activity to the transfer. It leaves when the terminal is
 * not logged in or when no update package has been downloaded. Progress, completion and state
 * changes from the term upgrade manager reach UploadCallback, which posts them as handler
 * messages, while connection flags go to a registered TermUploadStateListener. The back key and
 * the upload button both open the same cancel confirmation dialog. startCountdown counts down
 * before logging out and returning to login, and onDestroy cancels the timer and detaches both
 * listeners.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.share.TransferListener2;
import com.rendalin.lingtong.service.update.UpdateManager;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.ui.ActivityStack;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ToastUtil;

@ContentView(R.layout.activity_term_upload)
@SuppressLint("HandlerLeak")
public class TermUploadActivity extends BaseActivity {
    ServiceHub serviceHub;
    
    @ViewInject(R.id.iv_term_uploading)
    ImageView uploadingImage;
    @ViewInject(R.id.iv_term_upload_complete)
    ImageView uploadCompleteImage;
    @ViewInject(R.id.tv_term_upload_num)
    TextView uploadNumText;
    @ViewInject(R.id.ly_term_complete)
    LinearLayout completeLayout;
    @ViewInject(R.id.ly_term_uploading)
    LinearLayout uploadingLayout;
    @ViewInject(R.id.pb_upload_term)
    ProgressBar uploadProgress;
    @ViewInject(R.id.btn_upload_term)
    Button uploadButton;
    @ViewInject(R.id.btn_complete_term)
    Button completeButton;
    @ViewInject(R.id.btn_upgrade_term)
    private Button upgradeButton;
    
    /**
     * Handler message ids. Only the first three, 1000 to 1002, are posted in this file, all by
     * UploadCallback.
     */
    static final int MSG_UPLOAD_COMPLETE = 1000;
    static final int MSG_UPLOAD_STATE = 1001;
    static final int MSG_UPLOAD_PROGRESS = 1002;
    static final int MSG_TERM_DISCONNECTED = 1003;
    static final int MSG_UPLOAD_FAILED = 1004;
    /**
     * 90000 ms with 1000 ms ticks gives about 90 one-second label updates before onFinish runs.
     */
    final private long COUNTDOWN_MILLIS = 90000;
    /**
     * Null until startCountdown runs, and null again after onDestroy; onDestroy checks for null
     * before cancelling.
     */
    private UploadCountdownTimer countdownTimer;

    Handler handler = new TermUploadHandler(this);

    @Override
    public void initView() {
        this.serviceHub = ServiceHub.getInstance();
        this.initViews();
        this.checkAndBeginUpload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the record file poller while this screen is in front, and onPause starts it again,
        // so the two calls must stay paired.
        RecordFileManager.getInstance().stopPoller();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RecordFileManager.getInstance().startPoller();
    }

    // the back key asks before cancelling the upload
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the back key is taken, so the dialog opens once per press; every
        // other key event goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.showCancelDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void initViews() {
        
    }

    private void checkAndBeginUpload() {
        // Checked in order: a terminal that is not in LOGIN fails first, then a missing downloaded
        // package. Either case shows a toast and finishes without registering anything.
        boolean termDisconnected = (this.serviceHub.getTerminalManager().getConnState() != NetClient.ConnState.LOGIN);
        if (termDisconnected) {
            ToastUtil.showShort(getResources().getString(R.string.check_term_disconnected));
            finish();
        } else if (!UpdateManager.hasDownloadedUpdate()) {
            ToastUtil.showShort(getResources().getString(R.string.check_package_missed));
            finish();
        } else {
            // The upload listener is set on the manager before the connection processor is
            // registered, and onDestroy clears both.
            this.serviceHub.getTermUpgradeManager().setUploadListener(new UploadCallback(this));
            this.registerUploadListener();
        }
    }

    private void registerUploadListener() {
        this.serviceHub.registerProcessor(ConnectionFlagsEvent.class, new TermUploadStateListener(this));
    }

    @OnClick({R.id.btn_upload_term})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upload_term:
                this.showCancelDialog();
                break;
            default:
                break;
        }
    }

    private void showCancelDialog() {
        // The dialog is built with the application context rather than this activity, through
        // DialogHelper's context-taking variant.
        Context ctx = this.getApplicationContext();
        DialogHelper.showConfirmWithContext(ctx
                          , this.getResources().getString(R.string.warning_hint)
                          , this.getResources().getString(R.string.cancel_upload_hint)
                          , this.getResources().getString(R.string.ensure_hint)
                          , new TermUploadCancelListener(this)
                          , this.getResources().getString(R.string.cancel)
                          , new TermUploadDialogListener(this));
    }

    /**
     * Hides the complete and upload buttons and shows the upgrade button, which onTick then
     * relabels every second. It is package-visible so other classes in this package can start the
     * countdown.
     */
    final void startCountdown() {
        this.completeButton.setVisibility(View.GONE);
        this.uploadButton.setVisibility(View.GONE);
        this.upgradeButton.setVisibility(View.VISIBLE);
        this.countdownTimer = new UploadCountdownTimer(COUNTDOWN_MILLIS, 1000);
        this.countdownTimer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        // Removes the processor by event class, the same key that SettingByUpdateActivity
        // registers under.
        this.serviceHub.unregisterProcessor(ConnectionFlagsEvent.class);
        // Sets the manager's upload listener to null, so the manager no longer holds
        // UploadCallback, which points back at this activity.
        this.serviceHub.getTermUpgradeManager().setUploadListener(null);
    }

    class UploadCountdownTimer extends CountDownTimer {

        public UploadCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, this opens login, logs out of the hub and closes every activity
            // in ActivityStack, in that order.
            Intent intent = new Intent(TermUploadActivity.this, LoginActivity.class);
            TermUploadActivity.this.startActivity(intent);
            ServiceHub.getInstance().logout();
            ActivityStack.exitAll();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Appends the whole seconds left and a seconds suffix to the upgrading label: 45300 ms
            // left shows 45.
            TermUploadActivity.this.upgradeButton.setText(TermUploadActivity.this.getResources()
                    .getString(R.string.check_term_upgrading)
                              + (int) (millisUntilFinished / 1000) + "秒");
        }
    }

    /**
     * Forwards transfer events to the handler. The id argument is dropped, so events from
     * different transfers look the same to the handler.
     */
    class UploadCallback implements TransferListener2 {
        private TermUploadActivity activity;

        public UploadCallback(TermUploadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(String id) {
            this.postMessage(this.activity.handler, MSG_UPLOAD_COMPLETE, false, 0);
        }

        @Override
        public void onProgress(String id, int current, int total) {
            // Only current goes into arg1 and total is dropped, so 300 of 1000 arrives as 300.
            this.postMessage(this.activity.handler, MSG_UPLOAD_PROGRESS, false, current);
        }

        @Override
        public void onStateChanged(String id, boolean isConnOk) {
            // isConnOk is boxed into obj, and arg1 stays 0.
            this.postMessage(this.activity.handler, MSG_UPLOAD_STATE, isConnOk, 0);
        }

        /**
         * Every message carries a Boolean in obj and an int in arg1, even when one of them is
         * unused, so the handler can read all three ids the same way.
         */
        private void postMessage(Handler handler, int msgID, boolean obj, int arg) {
            Message msg = handler.obtainMessage();
            msg.what = msgID;
            msg.obj = obj;
            msg.arg1 = arg;
            msg.sendToTarget();
        }
    }
}
