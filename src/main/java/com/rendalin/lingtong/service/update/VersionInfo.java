/*
 * Holds the newest app URL and version plus the device and group detail lists that are rebuilt
 * from the server's reply. Setters fill every field, but only the two lists can be read back.
 */
package com.rendalin.lingtong.service.update;

import java.util.ArrayList;
import java.util.List;

/**
 * The newest versions rebuilt from the server's reply. The lists start empty.
 */
public class VersionInfo {
    private String appUrl;
    private String appVer;
    private List<DeviceDetail> devices = new ArrayList<DeviceDetail>();
    private List<GroupDetail> groups = new ArrayList<GroupDetail>();

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public List<DeviceDetail> getDevices() {
        return devices;
    }

    /**
     * The given list is kept as is, not copied, and replaces the starting empty list; passing null
     * makes getDevices return null.
     */
    public void setDevices(List<DeviceDetail> devices) {
        this.devices = devices;
    }

    public List<GroupDetail> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupDetail> groups) {
        this.groups = groups;
    }
}
