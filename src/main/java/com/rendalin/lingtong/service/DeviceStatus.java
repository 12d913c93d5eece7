/*
 * Extends UserState with binding, Wi-Fi and online flags and a set of faults. The constructors
 * copy from a UserState or another DeviceStatus, and fault queries are passed on to the
 * FaultRegistry the object owns.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.net.model.UserState;

public class DeviceStatus extends UserState {

    public DeviceStatus() {
    }

    /**
     * Copies the name, Wi-Fi name, uid and work state. Wi-Fi is forced to false, and bindState
     * stays null.
     */
    public DeviceStatus(UserState state) {
        setUserName(state.getUserName());
        setWifiName(state.getWifiName());
        setUid(state.getUid());
        setWifi(false);
        setWorkState(state.getWorkState());
    }

    /**
     * Runs the UserState copy, then puts back bindState and wifi. newWifi, online and the faults
     * are not copied, so the copy starts with an empty registry.
     */
    public DeviceStatus(DeviceStatus state) {
        this((UserState) state);
        setBindState(state.getBindState());
        setWifi(state.isWifi());
    }

    public enum BindState {
        NOT_BIND,
        BIND_BY_YOU,
        BIND_BY_OTHER
    }

    private BindState bindState;

    private boolean wifi = false;

    private boolean newWifi = false;

    private boolean online = false;

    private FaultRegistry faults = new FaultRegistry();

    public BindState getBindState() {
        return bindState;
    }

    public void setBindState(BindState bindState) {
        this.bindState = bindState;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public void setNewWifi(boolean newWifi) {
        this.newWifi = newWifi;
    }

    public boolean isNewWifi() {
        return newWifi;
    }

    public boolean hasFault(FaultType faultType) {
        return faults.hasFault(faultType);
    }

    public FaultType[] getFaults() {
        return faults.getFaults();
    }

    /**
     * Returns the live registry, so faults added through it show up at once in hasFault and
     * getFaults.
     */
    public FaultRegistry getFaultRegistry() {
        return faults;
    }

    @Override
    public String toString() {
        // Leaves out online and the faults.
        return String.format("%s, bindState:%s, isWifi:%s, isNewWifi:%s", super.toString(), getBindState(), isWifi(), isNewWifi());
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
