/*
 * Pairs a type byte with a list of DeviceSettings items. The list is stored and returned as the
 * same reference, so changes made through getItems show in this result.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceSettings;
import com.rendalin.lingtong.service.ServiceResponse;

import java.util.List;

public class ItemListResult extends ServiceResponse {
    private byte type;
    private List<DeviceSettings> items;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public List<DeviceSettings> getItems() {
        return items;
    }

    public void setItems(List<DeviceSettings> items) {
        this.items = items;
    }
}
