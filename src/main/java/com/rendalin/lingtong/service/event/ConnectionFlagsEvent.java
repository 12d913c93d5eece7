/*
 * Event holding upgrade, download and upload flags, each with its own getter and setter and no
 * checks between them. isUpgradeAvailable is derived rather than stored, so it follows later
 * changes to either upgrade flag. No other flag is combined or derived, and setting one flag never
 * changes another.
 */
package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;

/**
 * Event carrying a set of boolean flags.
 */
public class ConnectionFlagsEvent extends Message2 {
    /**
     * All flags start false except packageUploaded, which starts true.
     */
    private boolean appUpgradeAvailable = false;
    private boolean termUpgradeAvailable = false;
    private boolean appDownloading = false;
    private boolean termPackageDownloading = false;
    private boolean packageUploaded = true;

    /**
     * Nothing to set up here, since the field initialisers supply the defaults.
     */
    public ConnectionFlagsEvent() {

    }

    public boolean isAppUpgradeAvailable() {
        return appUpgradeAvailable;
    }

    public void setAppUpgradeAvailable(boolean appUpgradeAvailable) {
        this.appUpgradeAvailable = appUpgradeAvailable;
    }

    public boolean isTermUpgradeAvailable() {
        return termUpgradeAvailable;
    }

    public void setTermUpgradeAvailable(boolean termUpgradeAvailable) {
        this.termUpgradeAvailable = termUpgradeAvailable;
    }

    /**
     * True when either the app or the terminal has an upgrade available.
     */
    public boolean isUpgradeAvailable() {
        // For example, appUpgradeAvailable false and termUpgradeAvailable true gives true; only
        // both false gives false.
        return appUpgradeAvailable || termUpgradeAvailable;
    }

    public boolean isAppDownloading() {
        return appDownloading;
    }

    public void setAppDownloading(boolean appDownloading) {
        this.appDownloading = appDownloading;
    }

    public boolean isTermPackageDownloading() {
        return termPackageDownloading;
    }

    public void setTermPackageDownloading(boolean termPackageDownloading) {
        this.termPackageDownloading = termPackageDownloading;
    }

    public boolean isPackageUploaded() {
        return packageUploaded;
    }

    /**
     * Like the other setters, it stores the value exactly as given.
     */
    public void setPackageUploaded(boolean packageUploaded) { this.packageUploaded = packageUploaded; }
}
