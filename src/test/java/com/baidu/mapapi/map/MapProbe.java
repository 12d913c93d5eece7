package com.baidu.mapapi.map;

import android.view.View;

/** What the map stand-in keeps that the SDK does not show: the view of a shown info window. */
public class MapProbe {
    public static View view(InfoWindow window) {
        return window.view;
    }
}
