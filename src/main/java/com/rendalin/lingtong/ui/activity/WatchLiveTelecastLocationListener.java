package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.LocationResult;
import com.rendalin.lingtong.ui.util.geo.MapUtils;

class WatchLiveTelecastLocationListener implements ResponseListener {
    final WatchLiveTelecastActivity activity;

    WatchLiveTelecastLocationListener(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        LocationResult result = (LocationResult) response;
        // Failed lookups are dropped silently. On success the location goes through
        // MapUtils.convertLocation and is posted as MSG_LOCATION, so geocoding starts on the
        // handler's thread.
        if (result.isLocated()) {
            LatLng location = MapUtils.convertLocation(result.getLocation());
            Message msg = activity.uiHandler.obtainMessage();
            msg.what = WatchLiveTelecastActivity.MSG_LOCATION;
            msg.obj = location;
            msg.sendToTarget();
        }
    }
}
