// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map;

/** Something drawn on the map, returned by BaiduMap.addOverlay. */
public abstract class Overlay {

    int zIndex;

    Overlay() {
    }
}
