/*
 * Records whether a location fetch succeeded, together with the android Location it produced and a
 * count. All three are set and read without checks.
 */
package com.rendalin.lingtong.service.result;

import android.location.Location;

import com.rendalin.lingtong.service.BaseResponse;

/**
 * <p>
 * 定位信息获取的返回值及消息体。
 * </p>
 *
 */
public class LocationResult extends BaseResponse {
    private boolean located;
    /**
     * Null until setLocation is called; nothing here ties it to located, so the two can disagree.
     */
    private Location location;
    private int count;

    public void setLocated(boolean located) {
        this.located = located;
    }

    public boolean isLocated() {
        return located;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
