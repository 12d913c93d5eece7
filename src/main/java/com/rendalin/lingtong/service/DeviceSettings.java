/*
 * Plain holder for five device settings with getters and setters. The DefinitionOrder annotations
 * number the fields 1 to 5, and the name carries a VarStringAnnotation length of 80. Both are
 * annotation types from the net.util package.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class DeviceSettings {

    /**
     * First in the numbered order; the length of 80 from VarStringAnnotation is attached to this
     * field only.
     */
    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 80)
    private String deviceName;

    /**
     * The four int settings follow the name as orders 2 to 5, and reordering these numbers changes
     * the sequence the annotations record.
     */
    @DefinitionOrder(order = 2)
    private int mode;

    @DefinitionOrder(order = 3)
    private int speed;

    @DefinitionOrder(order = 4)
    private int volume;

    @DefinitionOrder(order = 5)
    private int timeout;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
