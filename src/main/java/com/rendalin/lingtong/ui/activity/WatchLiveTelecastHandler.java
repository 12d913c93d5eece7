/*
 * Runs live-view UI work for WatchLiveTelecastActivity. This includes the initiator animation,
 * reverse geocoding, header image refresh and warning dialogs. MSG_LOCATION arrives already
 * converted by WatchLiveTelecastLocationListener, and MSG_LIVE_CANCELLED is posted by
 * WatchLiveTelecastEventListener for any PlainEvent.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.rendalin.lingtong.ui.util.DialogHelper;

/**
 * UI dispatcher for the live view. MSG_STREAM_STARTED/MSG_STREAM_ENDED drive the initiator
 * animation, MSG_LOCATION reverse-geocodes a location, and MSG_LIVE_CANCELLED ends the screen.
 * MSG_LIVE_STARTED, MSG_LIVE_START_FAILED, MSG_SHOW_MESSAGE, MSG_OPERATION_FAILED and
 * MSG_JOIN_FAILED close the progress dialog before showing a warning.
 */
class WatchLiveTelecastHandler extends Handler {

    /**
     * Source of the animation, progress dialog, location result listener and callbacks that the
     * cases use.
     */
    final WatchLiveTelecastActivity activity;

    WatchLiveTelecastHandler(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so this call has no effect on the cases
        // below.
        super.handleMessage(msg);
        switch (msg.what) {
        case WatchLiveTelecastActivity.MSG_STREAM_STARTED:
            activity.initiatorAnimation.start();
            break;
        case WatchLiveTelecastActivity.MSG_STREAM_ENDED:
            activity.initiatorAnimation.stop();
            // stop() alone leaves the current frame showing; selectDrawable(0) returns the
            // animation to its first frame.
            activity.initiatorAnimation.selectDrawable(0);
            break;
        case WatchLiveTelecastActivity.MSG_LOCATION:
            LatLng location = (LatLng) msg.obj;
            // A new GeoCoder is created for each location, and its result goes to the activity's
            // LocationResultListener. msg.obj must be a LatLng.
            GeoCoder mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(activity.new LocationResultListener());
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));
            break;
        case WatchLiveTelecastActivity.MSG_LIVE_CANCELLED:
            DialogHelper.showWarningWithContext(activity, "直播被取消");
            // The warning is shown first, then callbacks are unregistered, and only then is the
            // activity finished.
            activity.unregisterCallback();
            activity.finish();
            break;
        case WatchLiveTelecastActivity.MSG_IMAGE_LOADED:
            activity.refreshHeaderImage();
            break;

        case WatchLiveTelecastActivity.MSG_LIVE_STARTED:
            // The dialog is dismissed only if it exists and is showing, so these cases work
            // whether or not a progress dialog was opened.
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            DialogHelper.showWarningWithContext(activity, "Start live telecast succeed");
            break;

        case WatchLiveTelecastActivity.MSG_LIVE_START_FAILED:
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            // obj is concatenated into the text, so a null obj shows as "null"; a non-String obj
            // fails the cast.
            DialogHelper.showWarningWithContext(activity, "Start live telecast fail:" + (String) msg.obj);
            break;

        case WatchLiveTelecastActivity.MSG_SHOW_MESSAGE:
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            // The last three cases show obj as it is; it must be a String or null, or the cast
            // throws ClassCastException.
            DialogHelper.showWarningWithContext(activity, (String) msg.obj);
            break;

        case WatchLiveTelecastActivity.MSG_OPERATION_FAILED:
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            DialogHelper.showWarningWithContext(activity, (String) msg.obj);
            break;

        case WatchLiveTelecastActivity.MSG_JOIN_FAILED:
            if ((null != activity.progressDialog) && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            DialogHelper.showWarningWithContext(activity, (String) msg.obj);
            break;

        default:
            break;
        }
    }
}
