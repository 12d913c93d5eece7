// Stand-in for the Baidu location SDK class of the same name, written for this app: the vendor's
// SDK is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.location;

/** How LocationClient locates. Read when the client starts. */
public class LocationClientOption {

    String coorType = "gcj02";
    boolean openGps;
    int scanSpan;

    /** "bd09ll" gives Baidu coordinates; the stand-in gives raw WGS-84 for any other type. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Whether GPS is used besides the network provider. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes; below 1000 the client locates once and then stops. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
