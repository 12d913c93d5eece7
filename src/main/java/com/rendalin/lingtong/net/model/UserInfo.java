/*
 * Holds a user name, the current wifi name and a uid as three strings whose VarStringAnnotation
 * widths are 21, 33 and 21 bytes. Each width counts the terminating zero, so the text fits in at
 * most 20, 32 and 20 UTF-8 bytes, which is 75 bytes of width in all.
 */
package com.rendalin.lingtong.net.model;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * 用户信息
 *
 */
public class UserInfo {

    /**
     * 用户名
     */
    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 21)
    private String userName;
    /**
     * 用户当前所在wifi
     */
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 33)
    private String wifiName;
    /**
     * 用户ID
     */
    @DefinitionOrder(order = 3)
    @VarStringAnnotation(length = 21)
    private String uid;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
