// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** A change of the map status, made by MapStatusUpdateFactory and applied by BaiduMap. */
public final class MapStatusUpdate {

    static final int ZOOM_BY = 0;
    static final int TARGET_ZOOM = 1;
    static final int BOUNDS = 2;
    static final int STATUS = 3;

    /** Earth radius of the spherical Mercator projection, in metres. */
    private static final double EARTH_RADIUS = 6378137.0;

    private final int kind;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(int kind, LatLng target, float zoom, LatLngBounds bounds) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /**
     * Works out the status after this update. widthPx and heightPx are the map's size, used to fit
     * bounds; the result's zoom is clamped to [minZoom, maxZoom].
     */
    MapStatus applyTo(MapStatus current, int widthPx, int heightPx, float minZoom, float maxZoom) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        switch (kind) {
            case ZOOM_BY:
                newZoom = current.zoom + zoom;
                break;
            case TARGET_ZOOM:
            case STATUS:
                if (target != null) {
                    newTarget = target;
                }
                if (!Float.isNaN(zoom)) {
                    newZoom = zoom;
                }
                break;
            case BOUNDS:
                if (bounds != null) {
                    newTarget = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                            (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
                    newZoom = fitZoom(bounds, widthPx, heightPx, maxZoom);
                }
                break;
            default:
                break;
        }
        return new MapStatus(newTarget, Math.max(minZoom, Math.min(maxZoom, newZoom)));
    }

    /**
     * The largest zoom at which the bounds fit the view, taking one pixel to span 2^(18 - zoom)
     * Mercator metres.
     */
    private static float fitZoom(LatLngBounds b, int widthPx, int heightPx, float maxZoom) {
        double spanX = EARTH_RADIUS * Math.toRadians(b.northeast.longitude - b.southwest.longitude);
        double spanY = mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude);
        float zoom = maxZoom;
        if (spanX > 0) {
            zoom = (float) Math.min(zoom, 18 - log2(spanX / widthPx));
        }
        if (spanY > 0) {
            zoom = (float) Math.min(zoom, 18 - log2(spanY / heightPx));
        }
        return zoom;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
