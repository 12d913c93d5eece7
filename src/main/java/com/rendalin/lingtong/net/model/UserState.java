/*
 * Carries the same three padded strings as UserInfo plus a one-byte workState as field 4. Its
 * identity is defined by userName and uid alone.
 */
package com.rendalin.lingtong.net.model;

import android.text.TextUtils;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

import java.util.Locale;

public class UserState {

    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 21)
    private String userName;

    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 33)
    private String wifiName;

    @DefinitionOrder(order = 3)
    @VarStringAnnotation(length = 21)
    private String uid;

    @DefinitionOrder(order = 4)
    private byte workState;

    public UserState() {

    }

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

    public byte getWorkState() {
        return workState;
    }

    public void setWorkState(byte workState) {
        this.workState = workState;
    }

    /**
     * wifiName and workState are ignored, so two states for the same user and uid on different
     * networks are equal, and a HashSet keeps only one of them. TextUtils.equals treats two nulls
     * as equal, so states with null names and null uids also match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof UserState) {
            UserState oState = (UserState) o;

            if (TextUtils.equals(this.getUserName(), oState.getUserName()) &&
                    TextUtils.equals(this.getUid(), oState.getUid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Built from the same two fields as equals, so equal states share a hash. A null field counts
     * as 0; for example, both fields null gives 0.
     */
    @Override
    public int hashCode() {
        int result = userName != null ? userName.hashCode() : 0;
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "(userName:%s, wifiName:%s, uid:%s, workState:%d)",
                userName, wifiName, uid, workState);
    }

}
