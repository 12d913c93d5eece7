package com.baidu.mapapi.map;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the map stand-in keeps for the track map's tests: its overlays, a tap on a marker or on the info window shown. */
public class TrackMapProbe {
    public static List<Overlay> overlays(BaiduMap map) throws Exception {
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        synchronized (map) {
            return new ArrayList<Overlay>((List<Overlay>) overlays.get(map));
        }
    }

    public static boolean tap(BaiduMap map, Marker marker) {
        return map.performMarkerClick(marker);
    }

    public static void tapInfoWindow(BaiduMap map) {
        map.getAllInfoWindows().get(0).listener.onInfoWindowClick();
    }
}
