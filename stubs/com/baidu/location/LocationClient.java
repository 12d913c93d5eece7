// Stand-in for the Baidu location SDK class of the same name, written for this app: the vendor's
// SDK is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locating handed on to android.location.LocationManager: start() asks the network provider, and
 * the GPS provider too when the option opens GPS, for updates at least scanSpan ms apart; the last
 * known fix, if any, is delivered first. Listeners are called on the main thread. Without location
 * permission or providers, no fix arrives.
 */
public class LocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Takes effect at the next start; a started client restarts with it. */
    public synchronized void setLocOption(LocationClientOption option) {
        if (option == null) {
            return;
        }
        this.option = option;
        if (started) {
            stop();
            start();
        }
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = locationManager();
        if (manager == null) {
            return;
        }
        List<String> wanted = new ArrayList<String>();
        if (option.openGps) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        wanted.add(LocationManager.NETWORK_PROVIDER);
        List<String> existing = manager.getAllProviders();
        Location newest = null;
        for (String provider : wanted) {
            if (existing == null || !existing.contains(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0f,
                        platformListener, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                // No location permission: this provider gives nothing.
            } catch (IllegalArgumentException e) {
                // Provider gone meanwhile.
            }
        }
        if (newest != null) {
            final Location first = newest;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(first);
                }
            });
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager manager = locationManager();
        if (manager != null) {
            try {
                manager.removeUpdates(platformListener);
            } catch (SecurityException e) {
                // Nothing was registered.
            }
        }
    }

    /** Runs on the main thread. */
    private void deliver(Location location) {
        LocationClientOption current;
        synchronized (this) {
            if (!started || location == null) {
                return;
            }
            current = option;
        }
        BDLocation fix = new BDLocation();
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        if ("bd09ll".equalsIgnoreCase(current.coorType)) {
            LatLng bd09 = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(fix.latitude, fix.longitude)).convert();
            fix.latitude = bd09.latitude;
            fix.longitude = bd09.longitude;
        }
        if (current.scanSpan < 1000) {
            stop();
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
