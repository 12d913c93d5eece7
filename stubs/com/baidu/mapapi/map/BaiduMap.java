// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller of a MapView or TextureMapView. It draws nothing; it keeps the map status,
 * the overlays, the shown info window and the listeners. Methods may be called
 * from any thread; listeners are always called on the main thread.
 */
public class BaiduMap {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    /** Tian'anmen, Beijing, at city zoom: where a new map starts. */
    private static final MapStatus INITIAL_STATUS = new MapStatus(new LatLng(39.915, 116.404), 12f);

    private final View mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MapStatus mapStatus = INITIAL_STATUS;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(View mapView) {
        this.mapView = mapView;
    }

    public synchronized Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public synchronized void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeMapStatus(update);
    }

    /**
     * The stand-in has no animation: the new status is in place when this returns, as with
     * setMapStatus.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeMapStatus(update);
    }

    public synchronized MapStatus getMapStatus() {
        return mapStatus;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** Shows the window in place of any window already shown. */
    public synchronized void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public synchronized void hideInfoWindow() {
        infoWindow = null;
    }

    /** The location layer draws nothing, so its data is not kept. */
    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public synchronized void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * What a tap on the marker does: hands it to the marker click listener. Package-private, for
     * tests placed in this package; returns the listener's answer, false when there is none.
     */
    boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener;
        synchronized (this) {
            listener = markerClickListener;
        }
        return listener != null && listener.onMarkerClick(marker);
    }

    /** Frees everything; called when the map view is destroyed. */
    synchronized void destroy() {
        clear();
        mapStatusChangeListener = null;
        markerClickListener = null;
    }

    /**
     * Applies the update at once, then reports start (with the old status), change and finish
     * (with the new one) to the listener on the main thread.
     */
    private void changeMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus before;
        final MapStatus after;
        final OnMapStatusChangeListener listener;
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width <= 0 || height <= 0) {
            // Not laid out yet: assume the map fills the screen.
            DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
            width = Math.max(1, metrics.widthPixels);
            height = Math.max(1, metrics.heightPixels);
        }
        synchronized (this) {
            before = mapStatus;
            after = update.applyTo(before, width, height, MIN_ZOOM, MAX_ZOOM);
            mapStatus = after;
            listener = mapStatusChangeListener;
        }
        if (listener == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                listener.onMapStatusChangeStart(before);
                listener.onMapStatusChange(after);
                listener.onMapStatusChangeFinish(after);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            mainHandler.post(report);
        }
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
