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
     * A successful result is converted to a Baidu LatLng and posted as MSG_LOCATION, and a failure
     * posts MSG_LOCATION_FAILED. Both go through mainHandler onto its thread.
     */
    @Override
    public void onResponse(BaseResponse response) {
        LocationResult result = (LocationResult) response;
        if (result.isLocated()) {
            LatLng loc = MapUtils.convertLocation(result.getLocation());
            Message message = activity.handler.obtainMessage();
            message.what = MainActivity.MSG_LOCATION;
            message.obj = loc;
            message.sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(MainActivity.MSG_LOCATION_FAILED);
        }
    }
}
