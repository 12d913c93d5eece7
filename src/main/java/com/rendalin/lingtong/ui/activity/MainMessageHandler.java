package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.model.PushMessage;
import com.rendalin.lingtong.service.model.TermData;
import com.rendalin.lingtong.service.response.CaptureResult;
import com.rendalin.lingtong.service.response.TimedCaptureResult;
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

    final MainActivity activity;

    MainMessageHandler(MainActivity activity) {
        this.activity = activity;
    }


    /**
     * Each case casts msg.obj to the type its sender used, so a sender must match it: Boolean for
     * 21, 2037, 3004, 3009 and 3010.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages can still arrive while the activity is finishing; they are dropped so that no
        // view being torn down is touched.
        if (activity.isFinishing()) {
            return;
        }

        switch (msg.what) {
            // Sent by LoginStateListener on LOGIN_SUCCEED. It reloads local terminals, then
            // returns the view, map and controls to the offline, disabled state.
            case 1:
                activity.loadLocalTerm();
                activity.clearTermView();
                activity.resetMapState();
                activity.setOnlineView(false);
                activity.updateTitleBar();
                activity.setControlsEnabled(false);
                break;
            case 2:
                Logger.info("LOGIN_TERM_CONTINUE");
                break;
            case 3:
                ToastUtil.showShort("\u672a\u767b\u5f55\u5230\u7ec8\u7aef");
                break;
            case 16:
                activity.requestLocation();
                break;
            case 17:
                activity.refreshTermInfo();
                break;
            // Sent by LoginStateListener on GO_OFFLINE.
            case 19:
                activity.setOnlineView(true);
                activity.setControlsEnabled(true);
                activity.refreshTermStatus();
                break;
            case 20:
                // msg.obj must be a TermData.
                TermData termData = (TermData) msg.obj;
                activity.applyTermData(termData);
                break;
            case 21:
                activity.setTermActive((Boolean) msg.obj);
                break;
            // Only code 4 counts as a captured snapshot. The capture button is re-enabled either
            // way so that another capture can start.
            case 40:
                if (((CaptureResult) msg.obj).getCode() == 4) {
                    activity.showSnapshot(activity.snapshotView);
                } else {
                    ToastUtil.showShort("\u6293\u62cd\u5931\u8d25");
                }
                activity.setCaptureEnabled(true);
                break;
            // On code 4 the timer is started and the snapshot shown. On any other code the timer
            // is finished and cancelled before the failure toast.
            case 41:
                if (((TimedCaptureResult) msg.obj).getCode() == 4) {
                    activity.captureTimer.start();
                    activity.showSnapshot(activity.snapshotView);
                    break;
                }
                if (activity.captureTimer != null) {
                    activity.captureTimer.onFinish();
                    activity.captureTimer.cancel();
                }
                ToastUtil.showShort("\u6293\u62cd\u5931\u8d25");
                break;
            case 100:
                activity.setOnlineView(true);
                activity.refreshTermStatus();
                activity.setControlsEnabled(true);
                break;
            case 1001:
                ToastUtil.showShort("\u8bf7\u7ed1\u5b9a\u55b5\u5c0f\u77b3");
                break;
            case 1021:
                activity.setUpgradeVisible(true);
                break;
            case 1022:
                activity.setUpgradeVisible(false);
                Logger.info("TERM_HAVE_NO_UPGRADE");
                break;
            case 1024:
                activity.setUpgradeVisible(false);
                break;
            case 1025:
                activity.setDownloadVisible(true);
                break;
            case 1026:
                activity.startActivity(new Intent(activity, BoundByScanActivity.class));
                break;
            case 2031:
                ToastUtil.showShort("\u5f53\u524d\u8bbe\u5907\u5df2\u7ecf\u79bb\u7ebf");
                break;
            // Sent for both LOGIN_REJECT and LOGIN_NO_RSP. It resets the view, map and bind state,
            // then shows a confirm dialog handled by confirmListener.
            case 2034:
                activity.setOnlineView(false);
                activity.refreshTermStatus();
                activity.setControlsEnabled(true);
                activity.resetMapState();
                activity.clearBindState();
                DialogHelper.showConfirmWithContext(activity.context, "\u63d0\u793a",
                        "\u8fde\u63a5\u7ec8\u7aef\u5931\u8d25", "\u786e\u8ba4",
                        activity.confirmListener, null, null);

                break;
            // msg.obj is a Boolean and msg.arg1 the list position. The popup always closes, but a
            // terminal is selected only when the flag is false.
            case 2037:
                activity.dropDownPopup.dismiss();

                boolean online = (Boolean) msg.obj;
                if (!online) {
                    int position = msg.arg1;
                    activity.serviceHub.selectTerm(position);
                    activity.setOnlineView(true);
                    activity.refreshTermStatus();
                    activity.setControlsEnabled(true);
                }

                break;
            case 2039:
                activity.traceView.setVisibility(View.VISIBLE);
                // mapReady is static, so it stays set for later MainActivity instances.
                MainActivity.mapReady = true;
                break;
            // Sent by LocationResultListener with a LatLng. Each message creates a new GeoCoder,
            // and GeoCodeListener fills in the address when the reverse lookup returns.
            case 2040:
                activity.addressView.setVisibility(View.VISIBLE);
                LatLng latLng = (LatLng) msg.obj;
                GeoCoder mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(activity.new GeoCodeListener());
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                break;
            // Sent when the location request fails. It hides the address line.
            case 2041:
                activity.addressView.setVisibility(View.GONE);
                break;
            case 2042:
                PushMessage mess = (PushMessage) msg.obj;
                new NotificationHelper().showNotification(mess.getDesc());
                break;
            // msg.obj is shown through toString(), so senders must not pass null.
            case 3001:
                ToastUtil.showShort(msg.obj.toString());
                break;
            // 3002 and 3003 both close the progress dialog if it is showing and reset the term
            // view. Only 3002 reloads the term detail afterwards.
            case 3002:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.resetTermView();
                ToastUtil.showShort("\u5524\u9192\u6210\u529f");
                activity.loadTermDetail();
                break;
            case 3003:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.resetTermView();
                ToastUtil.showShort("\u5524\u9192\u5931\u8d25,\u8bf7\u91cd\u65b0\u64cd\u4f5c");
                break;
            case 3004:
                boolean isLoading = (Boolean) msg.obj;
                // INVISIBLE rather than GONE keeps the loading view's layout space.
                activity.loadingView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
                break;
            case 3005:
                activity.setStreamActive(false);
                break;
            case 3006:
                activity.prepareStream();
                activity.setStreamActive(true);
                break;
            // Confirming goes to LogoutConfirmListener, which exits all activities and opens
            // LoginActivity.
            case 3007:
                DialogHelper.showConfirm(activity.getResources().getString(R.string.warning_hint),
                        activity.getResources().getString(R.string.kicked_hint),
                        activity.getResources().getString(R.string.ensure_hint),
                        new LogoutConfirmListener(this), null, null);
                break;
            // Sent by TfCardEventListener with the TF card role's enabled flag.
            case 3009:
                activity.updateTfCard((Boolean) msg.obj);
                break;
            case 3010:
                activity.setAlarmState((Boolean) msg.obj);
                break;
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
            // not read. Detail is reloaded only when a terminal is selected.
            case 3021:
                activity.setOnlineView(false);
            if (activity.serviceHub.getTerminalManager().isTermSelected()) {
				activity.loadTermDetail();
			}
                break;
            // Sent by TermBindEventListener. Confirming the dialog calls reconnectTerm through
            // ReconnectCallback.
            case 3022:
            	new SyncTermTimeDialog(activity)
                .setCallback(new ReconnectCallback(this));
                break;
            default:
                break;
        }
    }
}
