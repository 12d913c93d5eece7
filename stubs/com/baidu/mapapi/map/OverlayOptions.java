// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map;

/** Describes an overlay to add; BaiduMap.addOverlay turns it into an Overlay. */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
