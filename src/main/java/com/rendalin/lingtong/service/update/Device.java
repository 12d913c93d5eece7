package com.rendalin.lingtong.service.update;

/**
 * One terminal of the server's version reply and the group whose firmware it takes.
 */
public class Device {
    private String group;
    private String sn;
    private String name;
    private String ssid;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
