/*
 * Plain record of a saved location, holding its creation time, user name, path and content as
 * strings. The no-argument constructor fills userName from PrefUtils, so building one needs the
 * app context to be set already.
 */
package com.rendalin.lingtong.database;

import com.rendalin.lingtong.PrefUtils;

public class Address {

    private String createTime;
    private String userName;
    private String addressPath;
    private String addressContent;

    /**
     * LocationAddressTable.parseCursor builds through this constructor and then overwrites
     * userName with the stored value.
     */
    public Address() {
        userName = PrefUtils.getUsername();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.createTime = mCreateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String mUserName) {
        this.userName = mUserName;
    }

    public String getAddressPath() {
        return addressPath;
    }

    public void setAddressPath(String mAddressPath) {
        this.addressPath = mAddressPath;
    }

    public String getAddressContent() {
        return addressContent;
    }

    public void setAddressContent(String mAddressContent) {
        this.addressContent = mAddressContent;
    }
}
