/*
 * A DeviceResponse carrying two plain int values, width and height, stored and returned as given
 * with no range checks.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

public class StorageInfo extends DeviceResponse {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
 }
