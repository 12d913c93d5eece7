/*
 * Plain data holder describing one terminal, filled through setters and read through getters with
 * no checks or conversion between them.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.user.Gender;

/**
 * <p>
 * 用于描述终端的描述信息
 * </p>
 *
 */
public class DeviceInfo extends BaseResponse {
    /**
     * Defaults to false, so a DeviceInfo that was never filled reads as offline.
     */
    private boolean online;
    private String name;
    /**
     * Null until setGender is called.
     */
    private Gender gender;
    private byte level;
    private byte flag;
    /**
     * Stored and returned as given; this class fixes no unit or clock for it.
     */
    private long timestamp;

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Gender getGender() {
        return gender;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
