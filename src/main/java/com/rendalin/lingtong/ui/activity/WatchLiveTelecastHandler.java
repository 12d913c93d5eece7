package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.rendalin.lingtong.ui.util.DialogHelper;

/**
 * UI dispatcher for the live view. 20/21 drive the initiator animation, 22 reverse-geocodes a
 * location, and 15 ends the screen. 7, 8, 10, 12 and 14 close the progress dialog before showing a
 * warning.
 */
class WatchLiveTelecastHandler extends Handler {

    final WatchLiveTelecastActivity activity;

    WatchLiveTelecastHandler(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 20:
            activity.initiatorAnimation.start();
            break;
        case 21:
            activity.initiatorAnimation.stop();
            // Stopping keeps the current frame; selecting frame 0 resets the animation to its
            // first image.
            activity.initiatorAnimation.selectDrawable(0);
            break;
        case 22:
            LatLng location = (LatLng) msg.obj;
            // A new GeoCoder is created for each location, and its result goes to the activity's
            // LocationResultListener. msg.obj must be a LatLng.
            GeoCoder mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(activity.new LocationResultListener());
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));
            break;
        case 15:
            DialogHelper.showWarningWithContext(activity, "直播被取消");
            // Callbacks are unregistered before the screen finishes.
            activity.unregisterCallback();
            activity.finish();
            break;
        case 16:
            activity.refreshHeaderImage();
            break;

        case 7:
            // The dialog may be absent or already closed, so it is dismissed only when present and
            // showing.
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            DialogHelper.showWarningWithContext(activity, "Start live telecast succeed");
            break;

        case 8:
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            DialogHelper.showWarningWithContext(activity, "Start live telecast fail:" + (String) msg.obj);
            break;

        case 10:
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            DialogHelper.showWarningWithContext(activity, (String) msg.obj);
            break;

        case 12:
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            DialogHelper.showWarningWithContext(activity, (String) msg.obj);
            break;

        case 14:
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            DialogHelper.showWarningWithContext(activity, (String) msg.obj);
            break;

        default:
            break;
        }
    }
}
