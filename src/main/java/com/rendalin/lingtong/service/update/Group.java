/*
 * Holds one group's name with its main firmware version number, upgrade package URL and upgrade
 * log, through plain getters and setters that do no checks.
 */
package com.rendalin.lingtong.service.update;

/**
 * 新的群组对象
 */
public class Group {

    private String group;    //群组名
    private int mainfw_ver;  //主控版本号
    private String mainfw_url; //主控升级包URL
    private String mainfw_log; //主控升级日志

    /**
     * 设置群组
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * 获得群组
     */
    public String getGroup() {
        return group;
    }

    /**
     * 获得主控版本号
     */
    public int getMainfwVer() {
        return mainfw_ver;
    }

    /**
     * 设置主控版本号
     */
    public void setMainfwVer(int mainfwVer) {
        this.mainfw_ver = mainfwVer;
    }


    /**
     * 获得主控升级包URL
     */
    public String getMainfwUrl() {
        return mainfw_url;
    }

    /**
     * 设置主控升级包URL
     */
    public void setMainfwUrl(String mainfwUrl) {
        this.mainfw_url = mainfwUrl;
    }

    /**
     * 获得主控升级日志
     */
    public String getMainfwLog() {
        return mainfw_log;
    }

    /**
     * 设置主控升级日志
     */
    public void setMainfwLog(String mainfwLog) {
        this.mainfw_log = mainfwLog;
    }
}
