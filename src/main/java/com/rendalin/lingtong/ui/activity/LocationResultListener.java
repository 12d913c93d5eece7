package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.LocationResult;
import com.rendalin.lingtong.ui.util.geo.MapUtils;

class LocationResultListener implements ResponseListener {

    final MainActivity activity;

    LocationResultListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A successful result is converted to a Baidu LatLng and posted as 2040, and a failure posts
     * 2041. Both go through mainHandler onto its thread.
     */
    @Override
    public void onResponse(BaseResponse response) {
        LocationResult result = (LocationResult) response;
        if (result.isLocated()) {
            LatLng loc = MapUtils.convertLocation(result.getLocation());
            Message message = activity.handler.obtainMessage();
            message.what = 2040;
            message.obj = loc;
            message.sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(2041);
        }
    }
}
