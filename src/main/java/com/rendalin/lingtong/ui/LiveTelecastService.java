/*
 * Turns ServiceHub events into system-level invite dialogs and follow-up requests. onCreate
 * registers three processors: a SingleTermEvent becomes a live-watch invite, a TermAccountEvent a
 * join invite, and a PlainEvent a cancellation warning. Each invite stores its event, opens a
 * LiveTelecastAlertDialog and starts a photo download thread; the accept or reject buttons then
 * send a request through ServiceHub, and only accepted requests carry a callback that posts the
 * next step back to the handler. The package-private fields are state shared by the handler, the
 * listeners and the callbacks.
 */
package com.rendalin.lingtong.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.PlaybackRequest;
import com.rendalin.lingtong.service.config.ServerRequest;
import com.rendalin.lingtong.service.event.PlainEvent;
import com.rendalin.lingtong.service.event.SingleTermEvent;
import com.rendalin.lingtong.service.event.TermAccountEvent;
import com.rendalin.lingtong.ui.view.LiveTelecastAlertDialog;

public class LiveTelecastService extends Service {

    /**
     * Pending join and live events; each new invite replaces them, so the accept and reject
     * buttons act on the latest one.
     */
    TermAccountEvent joinInfo;
    SingleTermEvent liveInfo;
    /**
     * Null or empty makes updateAlertImage show the default icon.
     */
    BinaryBlock avatar;
    String nickName, userName;
    LiveTelecastAlertDialog alertDialog;
    public static int viewerUid, ownerUid;

    private ServiceHub serviceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        registerCallbacks();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service cannot be used through binding.
        return null;
    }

    /**
     * The codes only need to be distinct, since LiveTelecastHandler switches on them.
     */
    static final int MSG_SHOW_LIVE_INVITE = 9,
            MSG_SHOW_JOIN_INVITE = 11,
            MSG_LIVE_CANCELLED = 15,
            MSG_UPDATE_ALERT_IMAGE = 16,
            MSG_START_WATCH = 10,
            MSG_ERROR = 101,
            MSG_START_LIVE = 12,
            MSG_JOIN_ERROR = 120;
    @SuppressLint("HandlerLeak")
    Handler handler = new LiveTelecastHandler(this);

    protected void updateAlertImage() {
        if (avatar != null && avatar.getPayload().length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(avatar.getPayload(), 0, avatar.getPayload().length);
            alertDialog.setHeadBitmap(bmp);
        }
        else {
            alertDialog.setHeadResource(R.drawable.ic_launcher);
        }
    }

    private void registerCallbacks() {
        if (serviceManager == null) {
            serviceManager = ServiceHub.getInstance();
        }
        // Each listener is registered under the same event class that it reports from
        // getEventClass.
        serviceManager.registerProcessor(SingleTermEvent.class, new LiveInfoListener(this));
        serviceManager.registerProcessor(TermAccountEvent.class, new JoinLiveInfoListener(this));
        serviceManager.registerProcessor(PlainEvent.class, new StopLiveListener(this));
    }

    /**
     * Create and pop dialog on window.
     */
    public static AlertDialog createWindowDialog(Context context, int theme, int layout) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        // TYPE_SYSTEM_ALERT lets the dialog show from a non-activity context, given the
        // system-alert-window permission; the layout is set after show() so that it replaces the
        // dialog's own content.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        window.setContentView(layout);
        return dialog;
    }

    public void setDialogWidth(Dialog dialog, int width) {
        WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
        para.width = width;
        dialog.getWindow().setAttributes(para);
    }

    void sendMessage(int what, Object data) {
        // Posting through the handler lets callers on background threads trigger UI work on the
        // handler's thread.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    void sendMessageWithData(int what, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public void showLiveInvite() {
        alertDialog = new LiveTelecastAlertDialog(getApplicationContext());
        // Falls back to the term name when the description is empty or null.
        if (TextUtils.isEmpty(liveInfo.getTermDescription())) {
            alertDialog.setUsername(liveInfo.getTermName());
        }
        else {
            alertDialog.setUsername(liveInfo.getTermDescription());
        }
        // Sets userName and clears avatar before the download thread starts, so a previous
        // invite's picture is not reused.
        startBackgroundTask(liveInfo.getTermName());
        alertDialog.setOnSubmitClickListener(new LiveInviteAcceptListener(this));
        alertDialog.setOnCancelClickListener(new LiveInviteRejectListener(this));
    }

    public void showJoinInvite() {
        alertDialog = new LiveTelecastAlertDialog(getApplicationContext());
        if (TextUtils.isEmpty(joinInfo.getDescription())) {
            alertDialog.setUsername(joinInfo.getDisplayName());
        }
        else {
            alertDialog.setUsername(joinInfo.getDescription());
        }
        startBackgroundTask(joinInfo.getDisplayName());
        alertDialog.setOnCancelClickListener(new JoinInviteRejectListener(this));
        alertDialog.setOnSubmitClickListener(new JoinInviteAcceptListener(this));
    }

    private void startBackgroundTask(String username) {
        userName = username;
        avatar = null;
        new Thread(new PhotoDownloadTask(this, username)).start();
    }

    void sendLiveControl(SingleTermEvent info, boolean isAccepted) {
        if (serviceManager == null) {
            serviceManager = ServiceHub.getInstance();
        }
        PlaybackRequest request = new PlaybackRequest();
        request.setStreamInfo(info);
        if (isAccepted) {
            // Accepting sends quality 0 with a callback; rejecting sends quality 4 with no
            // listener, so no reply is handled.
            request.setQuality((byte) 0);
            serviceManager.handleStartLiveTelecast(request, new LiveInfoResponseCallback(this, info));
        }
        else {
            request.setQuality((byte) 4);
            serviceManager.handleStartLiveTelecast(request, null);
        }
    }

    void sendJoinRequest(TermAccountEvent info, boolean isAccepted) {
        if (serviceManager == null) {
            serviceManager = ServiceHub.getInstance();
        }

        // The acceptance flag and the event travel inside the request; only an accepted request
        // gets JoinLiveResponseCallback.
        ServerRequest request = new ServerRequest(isAccepted, info);
        if (isAccepted) {
            serviceManager.handleJoinLiveTelecast(request, new JoinLiveResponseCallback(this, info));
        }
        else {
            serviceManager.handleJoinLiveTelecast(request, null);
        }
    }

}
