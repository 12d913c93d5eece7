/*
 * Turns the numeric messages posted by MainActivity's listeners and tasks into UI work on the
 * handler's own thread: terminal login, offline and disconnect state, the preview and lock
 * pattern, snapshot results, locations, wake-up results, bind and unbind toasts, and user online
 * state. Each case reads msg.obj or msg.arg1 in the form its sender put them and then calls into
 * the activity. Messages that arrive once the activity is finishing are dropped. Two dialogs
 * opened here call back through this handler's activity field, by way of LogoutConfirmListener and
 * ReconnectCallback.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.result.SubAckA;
import com.rendalin.lingtong.service.result.SubAckB;
import com.rendalin.lingtong.service.user.Message2;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.ui.notification.NotificationHelper;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.SyncTermTimeDialog;
import com.rendalin.lingtong.util.Logger;

/**
 * @ClassName: MainMessageHandler
 * @Description: 主页消息处理类
 */
class MainMessageHandler extends Handler {

    /**
     * Activity whose views and methods every case drives; LogoutConfirmListener and
     * ReconnectCallback also reach the activity through this field.
     */
    final MainActivity activity;

    private GeoCoder mSearch;

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the thread that builds
     * this handler, which must have a looper.
     */
    MainMessageHandler(MainActivity activity) {
        this.activity = activity;
    }


    /**
     * Each case casts msg.obj to the type its sender used, so a sender must match it: Boolean for
     * MSG_VIP_CHANGED, 2037, 3004, MSG_TF_CARD_FAULT and MSG_NEW_HINT.
     */
    @Override
    public void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so calling it first changes no behaviour.
        super.handleMessage(msg);
        // A message queued before the activity began finishing can still be delivered; returning
        // here keeps it from touching views that are being torn down.
        if (activity.isFinishing()) {
            return;
        }

        switch (msg.what) {
            // Sent by LoginStateListener on LOGIN_SUCCEED of the terminal link. It starts the
            // preview and the location polling, ends the connecting state, shows the connected
            // view and keeps the screen on.
            case MainActivity.MSG_TERM_LOGIN_SUCCEED:
                activity.startPreview();
                activity.startPeriodicRefresh();
                activity.hideConnectingUi();
                activity.refreshUi(false);
                activity.addVideoIntro();
                // The lock pattern is turned off here and turned back on in the offline,
                // disconnect and login-failure cases, so it follows the terminal link state.
                activity.setLockPatternEnabled(false);
                break;
            // Only logs; nothing in the UI changes.
            case 2:
                Logger.info("LOGIN_TERM_CONTINUE");
                break;
            case 3:
                ToastUtil.showShort("\u672a\u767b\u5f55\u5230\u7ec8\u7aef");
                break;
            // Posted by PeriodicRefreshTask about every 10 s while loggedIn is true; each one asks
            // the activity for a fresh location.
            case MainActivity.MSG_REQUEST_LOCATION:
                activity.requestLocation();
                break;
            case 17:
                activity.refreshMenuState();
                break;
            // Sent by LoginStateListener on GO_OFFLINE. It puts the view in its offline form,
            // turns the lock pattern back on and clears the preview surface, but unlike the
            // login-failure case it leaves the connecting indicator and the preview controls as
            // they are.
            case MainActivity.MSG_TERM_OFFLINE:
                activity.refreshUi(true);
                activity.setLockPatternEnabled(true);
                activity.clearPreviewSurface();
                break;
            case MainActivity.MSG_USER_INFO:
                // msg.obj must be a UserInfo.
                UserInfo termData = (UserInfo) msg.obj;
                activity.updateUserInfo(termData);
                break;
            // msg.obj must be a non-null Boolean, since it is unboxed straight away.
            case MainActivity.MSG_VIP_CHANGED:
                activity.setVipVisible((Boolean) msg.obj);
                break;
            // On code 4 the add popup is shown at photoButton, on any other code a fixed toast is
            // shown; either way the camera control is enabled again, which the video case below
            // does not do.
            case MainActivity.MSG_SNAP_PHOTO_RESULT:
                if (((SubAckA) msg.obj).getCode() == 4) {
                    activity.showAddPopup(activity.photoButton);
                } else {
                    ToastUtil.showShort("\u6293\u62cd\u5931\u8d25");
                }
                activity.setCameraEnabled(true);
                break;
            // On code 4 the timer is started and the capture hint shown. On any other code the
            // timer is finished and cancelled before the failure toast.
            case MainActivity.MSG_SNAP_VIDEO_RESULT:
                if (((SubAckB) msg.obj).getCode() == 4) {
                    activity.recordTimer.start();
                    activity.showAddPopup(activity.photoButton);
                    break;
                }
                if (activity.recordTimer != null) {
                    activity.recordTimer.onFinish();
                    activity.recordTimer.cancel();
                }
                ToastUtil.showShort("\u6293\u62cd\u5931\u8d25");
                break;
            // Same three resets as MSG_TERM_OFFLINE, but the preview surface is cleared before the
            // lock pattern is turned back on.
            case MainActivity.MSG_DISCONNECTED:
                activity.refreshUi(true);
                activity.clearPreviewSurface();
                activity.setLockPatternEnabled(true);
                break;
            case 1001:
                ToastUtil.showShort("\u8bf7\u7ed1\u5b9a\u55b5\u5c0f\u77b3");
                break;
            // 1021 turns the first hint on, while 1022 and 1024 both turn it off, 1022 also
            // logging; 1025 only ever turns the second hint on, and no case here turns it off.
            case 1021:
                activity.setFirstHint(true);
                break;
            case 1022:
                activity.setFirstHint(false);
                Logger.info("TERM_HAVE_NO_UPGRADE");
                break;
            case 1024:
                activity.setFirstHint(false);
                break;
            case 1025:
                activity.setSecondHint(true);
                break;
            // Opens the scan-to-bind screen, the same intent BindScanClickListener starts.
            case 1026:
                activity.startActivity(new Intent(activity, BoundByScanActivity.class));
                break;
            case 2031:
                ToastUtil.showShort("\u5f53\u524d\u8bbe\u5907\u5df2\u7ecf\u79bb\u7ebf");
                break;
            // Sent for both LOGIN_REJECT and LOGIN_NO_RSP. It resets the view and the connecting
            // state, then shows a confirm dialog handled by cancelListener.
            case MainActivity.MSG_TERM_LOGIN_FAILED:
                activity.refreshUi(true);
                activity.clearPreviewSurface();
                activity.setLockPatternEnabled(true);
                activity.hideConnectingUi();
                activity.resetPreviewUi();
                DialogHelper.showConfirmWithContext(activity.appContext, "\u63d0\u793a",
                        "\u8fde\u63a5\u7ec8\u7aef\u5931\u8d25", "\u786e\u8ba4",
                        activity.cancelListener, null, null);

                break;
            case 2037:
                // The popup is closed for either payload. Only when msg.obj is false is the
                // terminal at list position msg.arg1 selected and the view set to its offline
                // state; when it is true nothing else happens.
                activity.bindPopup.dismiss();

                boolean online = (Boolean) msg.obj;
                if (!online) {
                    int position = msg.arg1;
                    activity.serviceHub.selectTerm(position);
                    activity.refreshUi(true);
                    activity.clearPreviewSurface();
                    activity.setLockPatternEnabled(true);
                }

                break;
            case MainActivity.MSG_NEW_MESSAGE:
                activity.newMessageHint.setVisibility(View.VISIBLE);
                // newMessageHintVisible is static, so it stays set for later MainActivity instances.
                MainActivity.newMessageHintVisible = true;
                break;
            // Sent by LocationResultListener with a LatLng. One GeoCoder is created on first use
            // and reused, and GeoCoderListener fills in the address when the reverse lookup returns.
            case MainActivity.MSG_LOCATION:
                // The GPS text is shown at once, before the address comes back;
                // MSG_LOCATION_FAILED hides it again.
                activity.gpsText.setVisibility(View.VISIBLE);
                LatLng latLng = (LatLng) msg.obj;
                if (mSearch == null) {
                    mSearch = GeoCoder.newInstance();
                    mSearch.setOnGetGeoCodeResultListener(activity.new GeoCoderListener());
                }
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                break;
            case MainActivity.MSG_LOCATION_FAILED:
                activity.gpsText.setVisibility(View.GONE);
                break;
            // msg.obj must be the service.user Message2 type; only its description goes into a new
            // notification, built by a fresh NotificationHelper each time.
            case MainActivity.MSG_MESSAGE_NOTIFICATION:
                Message2 mess = (Message2) msg.obj;
                new NotificationHelper().showNotification(mess.getDesc());
                break;
            case MainActivity.MSG_TOAST:
                // Any object can be sent, since only its toString() is shown, but msg.obj must not
                // be null.
                ToastUtil.showShort(msg.obj.toString());
                break;
            // MSG_WAKE_UP_SUCCEED and MSG_WAKE_UP_FAILED both close the progress dialog if it is
            // showing and stop the wake-up countdown. Only MSG_WAKE_UP_SUCCEED connects to the
            // terminal afterwards.
            case MainActivity.MSG_WAKE_UP_SUCCEED:
                // The null and isShowing checks let this case run when the dialog was never made
                // or has already closed.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.cancelWakeUpTimer();
                ToastUtil.showShort("\u5524\u9192\u6210\u529f");
                activity.startConnecting();
                break;
            case MainActivity.MSG_WAKE_UP_FAILED:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.cancelWakeUpTimer();
                ToastUtil.showShort("\u5524\u9192\u5931\u8d25,\u8bf7\u91cd\u65b0\u64cd\u4f5c");
                break;
            // true shows connectAnimImage; false hides it with INVISIBLE, so the view keeps its
            // place in the layout.
            case 3004:
                boolean isLoading = (Boolean) msg.obj;
                activity.connectAnimImage.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
                break;
            case MainActivity.MSG_USER_OFFLINE:
                activity.setOnlineMenu(false);
                break;
            // MSG_USER_ONLINE calls clearCacheIfLoggedIn before it switches the menu to online;
            // MSG_USER_OFFLINE only switches the menu.
            case MainActivity.MSG_USER_ONLINE:
                activity.clearCacheIfLoggedIn();
                activity.setOnlineMenu(true);
                break;
            case MainActivity.MSG_USER_KICKED:
                // The title, text and button come from string resources; confirming runs
                // LogoutConfirmListener, which closes every stacked activity and starts
                // LoginActivity with isLogout true.
                DialogHelper.showConfirm(activity.getResources().getString(R.string.warning_hint),
                        activity.getResources().getString(R.string.kicked_hint),
                        activity.getResources().getString(R.string.ensure_hint),
                        new LogoutConfirmListener(this), null, null);
                break;
            case MainActivity.MSG_TF_CARD_FAULT:
                activity.setTfCardFaultVisible((Boolean) msg.obj);
                break;
            case MainActivity.MSG_NEW_HINT:
                activity.setNewHintVisible((Boolean) msg.obj);
                break;
            // Cases 3012 to 3020 each show one resource-string toast and change no state; 3019 has
            // no case of its own and falls to default.
            case 3012:
                ToastUtil.showShort(activity.getResources().getString(R.string.term_already_unbind_from_other_hint));
                break;
            case 3013:
                ToastUtil.showShort(activity.getResources().getString(R.string.term_permission_denied_hint));
                break;
            case 3014:
                ToastUtil.showShort(activity.getResources().getString(R.string.term_unbind_failed_hint));
                break;
            case 3015:
                ToastUtil.showShort(activity.getResources().getString(R.string.term_unbind_error_hint));
                break;
            case 3016:
                ToastUtil.showShort(activity.getResources().getString(R.string.term_bind_success_hint));
                break;
            case 3017:
                ToastUtil.showShort(activity.getResources().getString(R.string.term_already_bind_from_you_hint));
                break;
            case 3018:
                ToastUtil.showShort(activity.getResources().getString(R.string.term_already_bind_from_other_hint));
                break;
            case 3020:
                ToastUtil.showShort(activity.getResources().getString(R.string.term_inexistence_hint));
                break;
            // Sent by TermOfflineEventListener and TermStatusEventListener; their false payload is
            // not read. A selected terminal is connected.
            case MainActivity.MSG_TERM_LIST_CHANGED:
                activity.refreshUi(false);
            // isTermSelected is checked after the refresh, so connecting starts only when a
            // terminal is already chosen; with none selected the list is only redrawn.
            if (activity.serviceHub.getTerminalManager().isTermSelected()) {
				activity.startConnecting();
			}
                break;
            // Sent by TermBindEventListener. Confirming the dialog calls syncTermTime through
            // ReconnectCallback.
            case MainActivity.MSG_TERM_NEEDS_TIME_SYNC:
            	// The new dialog is not kept in any field; its callback reaches the activity
            	// through this handler.
            	new SyncTermTimeDialog(activity)
                .setCallback(new ReconnectCallback(this));
                break;
            default:
                break;
        }
    }
}
