package com.rendalin.lingtong.service.update;

import java.util.List;

/**
 * The server's version reply, read with Gson, so the field names are the JSON keys.
 */
public class Version {
    private String app_url;
    private String app_ver;
    private List<Device> devices;
    private List<Group> groups;

    public String getApp_url() {
        return app_url;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
