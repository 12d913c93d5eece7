// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The map view used inside scrolling or animated layouts. The stand-in is an empty FrameLayout
 * (no tiles, no built-in zoom buttons) whose BaiduMap keeps the map's state.
 */
public class TextureMapView extends FrameLayout {

    private final BaiduMap map;

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause() {
    }

    /** Frees the map: overlays, info window, location layer and listeners are dropped. */
    public void onDestroy() {
        map.destroy();
    }
}
