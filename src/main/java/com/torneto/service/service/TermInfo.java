/*
 * Terminal record that extends the bind information with app-side state: who holds the binding,
 * Wi-Fi flags, a selection flag and a per-terminal fault manager. The BindInfo copy constructor
 * takes over the bind fields and sets Wi-Fi to false. The TermInfo copy also takes the bind state
 * and Wi-Fi flag, but not the new-Wi-Fi or selection flags. Each instance gets its own new fault
 * manager. getTermVariety maps the numeric terminal type onto a variety.
 */
package com.torneto.service.service;

import com.torneto.service.net.type.BindInfo;

public class TermInfo extends BindInfo {
    public enum BindState {
        NOT_BIND, BIND_BY_YOU, BIND_BY_OTHER
    }

    public enum TermVariety {
        POPULAR,        OFFICIAL
    }
    
    /**
     * Null until set, because the BindInfo constructor leaves it unset.
     */
    private BindState bindState;
    private boolean isWifi = false;
    private boolean isNewWifi = false;
    private boolean isCurrentSelected = false;
    private TermFaultManager faultManager = new TermFaultManager();
    
    public TermInfo() {
    }
    
    public TermInfo(final BindInfo bindInfo) {
        this.setUserName(bindInfo.getUserName());
        this.setWifiName(bindInfo.getWifiName());
        this.setUid(bindInfo.getUid());
        // Terminals built from bind info always start as not on Wi-Fi, whatever the source says.
        this.setWifi(false);
        this.setWorkState(bindInfo.getWorkState());
        this.setTermType(bindInfo.getTermType());
        this.setIdName(bindInfo.getIdName());
    }

    public TermInfo(final TermInfo info) {
        this((BindInfo)info);
        setBindState(info.getBindState());
        setWifi(info.isWifi());
    }

    public BindState getBindState() {
        return bindState;
    }

    public void setBindState(BindState bindState) {
        this.bindState = bindState;
    }
    
    public boolean isWifi() {
        return isWifi;
    }
    
    public void setWifi(boolean isWifi) {
        this.isWifi = isWifi;
    }
    
    public void setNewWifi(boolean isNewWifi) {
        this.isNewWifi = isNewWifi;
    }

    public boolean isNewWifi() {
        return isNewWifi;
    }

    public boolean hasFault(TermFault fault) {
        return this.faultManager.hasFault(fault);
    }

    public TermFault[] getAllFaults() {
        return this.faultManager.getAllFaults();
    }
    
    /**
     * Returns the live manager, so changes made through it show up in hasFault and getAllFaults.
     */
    public TermFaultManager getFaultManager() {
        return this.faultManager;
    }
    
    @Override
    public String toString() {
        return String.format("%s, bindState:%s, isWifi:%s, isNewWifi:%s",
                super.toString(), getBindState(), isWifi(), isNewWifi());
    }

    public boolean isCurrentSelected() {
        return isCurrentSelected;
    }

    public void setCurrentSelected(boolean isCurrentSelected) {
        this.isCurrentSelected = isCurrentSelected;
    }
    
    public TermVariety getTermVariety() {
        // Type 0 gives OFFICIAL and 1 gives POPULAR; any other value, such as 2, falls back to
        // OFFICIAL.
        TermVariety termVariety = TermVariety.OFFICIAL;
        switch(this.getTermType()) {
        case 0:
            termVariety = TermVariety.OFFICIAL;
            break;
        case 1:
            termVariety = TermVariety.POPULAR;
            break;
        default:
            break;
        }
        return termVariety;
    }
}
