// Stand-in for the Baidu location SDK class of the same name, written for this app: the vendor's
// SDK is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.location;

/** A position fix, in the coordinate type asked for in LocationClientOption. */
public class BDLocation {

    double latitude;
    double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
