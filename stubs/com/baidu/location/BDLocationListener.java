// Stand-in for the Baidu location SDK class of the same name, written for this app: the vendor's
// SDK is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
