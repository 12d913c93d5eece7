/*
 * Collects the settings a terminal reports back; the setters fill each value and toString prints
 * them. The queried flag decides what toString shows: when it is false, the whole result prints as
 * "{query fail}" whatever the other fields hold. vibrationSensitivity reuses
 * PriorityConfig.Priority, so it shares the LOW/MEDIUM/HIGH levels that PriorityConfig.fromCode
 * and toCode convert to and from the bytes 0, 1 and 2.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.PriorityConfig;

import java.util.Locale;

/**
 * <p>
 *     用于返回终端当前的设置项情况
 * </p>
 */
public class DeviceStatus extends BaseResponse {
    /**
     * False by default, so a status whose query was never marked done prints as a failure.
     */
    private boolean queried;
    /**
     * Stored as a raw long, with no unit or clock applied here.
     */
    private long shootingTime;
    private String termName;
    private int vibrationLevel;
    /**
     * Kept as a raw byte; no range is checked, and recordMode is handled the same way.
     */
    private byte sleepTime;
    private byte recordMode;
    private boolean recordAudio;
    /**
     * Both SD sizes are longs with no unit set in this class, and nothing checks that the
     * available size stays at or below the total.
     */
    private long sdTotalSize;
    private long sdAvaiSize;
    private boolean voiceBroadcast;
    private boolean remoteSnapSync;
    /**
     * Printed by toString under the key hasInitialized.
     */
    private boolean initialized;
    /**
     * Printed by toString under the key remoteConnectPromt.
     */
    private boolean remoteConnectPrompt;
    /**
     * Null until set; String.format then prints "null" for it in toString.
     */
    private PriorityConfig.Priority vibrationSensitivity;

    public void setQueried(boolean queried) {
        this.queried = queried;
    }

    public boolean isQueried() {
        return queried;
    }

    public long getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(long shootingTime) {
        this.shootingTime = shootingTime;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getTermName() {
        return termName;
    }

    public void setVibrationLevel(int vibrationLevel) {
        this.vibrationLevel = vibrationLevel;
    }

    public int getVibrationLevel() {
        return vibrationLevel;
    }

    public void setSleepTime(byte sleepTime) {
        this.sleepTime = sleepTime;
    }

    public byte getSleepTime() {
        return sleepTime;
    }

    public byte getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(byte recordMode) {
        this.recordMode = recordMode;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public long getSdTotalSize() {
        return sdTotalSize;
    }

    public void setSdTotalSize(long sdTotalSize) {
        this.sdTotalSize = sdTotalSize;
    }

    public long getSdAvaiSize() {
        return sdAvaiSize;
    }

    public void setSdAvaiSize(long sdAvaiSize) {
        this.sdAvaiSize = sdAvaiSize;
    }

    public boolean isVoiceBroadcast() {
        return voiceBroadcast;
    }

    public void setVoiceBroadcast(boolean voiceBroadcast) {
        this.voiceBroadcast = voiceBroadcast;
    }

    public boolean isRemoteSnapSync() {
        return remoteSnapSync;
    }

    public void setRemoteSnapSync(boolean remoteSnapSync) {
        this.remoteSnapSync = remoteSnapSync;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isRemoteConnectPrompt() {
        return remoteConnectPrompt;
    }

    public void setRemoteConnectPrompt(boolean remoteConnectPrompt) {
        this.remoteConnectPrompt = remoteConnectPrompt;
    }

    public void setVibrationSensitivity(PriorityConfig.Priority vibrationSensitivity) {
        this.vibrationSensitivity = vibrationSensitivity;
    }

    public PriorityConfig.Priority getVibrationSensitivity() {
        return vibrationSensitivity;
    }

    @Override
    public String toString() {
        // Prints only the queried settings. Shooting time, vibration level, sleep time, record mode
        // and record audio are left out. The default locale is passed, so %d digits follow the
        // device locale.
        return isQueried() ? String.format(Locale.getDefault(), "{termName:%s, sdTotalSize:%d, sdAvaiSize:%d, voiceBroadcast:%s, remoteSnapSync:%s, " +
                "hasInitialized:%s, remoteConnectPromt:%s, vibrationSensitivity:%s}", getTermName(), getSdTotalSize(), getSdAvaiSize(),
                isVoiceBroadcast(), isRemoteSnapSync(), isInitialized(), isRemoteConnectPrompt(), getVibrationSensitivity()) : "{query fail}";
    }
}
