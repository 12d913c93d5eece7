package com.baidu.mapapi.map;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the map stand-in keeps that the SDK does not show: the view of a shown info window, the
 * overlays; a tap on a marker or on the info window shown.
 */
public class MapProbe {
    public static View view(InfoWindow window) {
        return window.view;
    }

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

    /** The info window shown, or null. */
    public static InfoWindow infoWindow(BaiduMap map) {
        try {
            Field window = BaiduMap.class.getDeclaredField("infoWindow");
            window.setAccessible(true);
            synchronized (map) {
                return (InfoWindow) window.get(map);
            }
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    public static void tapInfoWindow(BaiduMap map) {
        infoWindow(map).listener.onInfoWindowClick();
    }
}
