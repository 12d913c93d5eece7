// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map;

/** Options for a new MapView or TextureMapView. */
public class BaiduMapOptions {

    boolean zoomControlsEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }
}
