// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding handed on to android.location.Geocoder. Each request runs on its own
 * background thread; the result reaches the listener on the main thread. error is NO_ERROR when an
 * address came back, RESULT_NOT_FOUND when none did, NETWORK_ERROR when the platform geocoder
 * failed (IOException) or no application context could be found.
 */
public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts the lookup; false, with no callback, if the option has no location or after destroy. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(point);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener current = listener;
                        if (!destroyed && current != null) {
                            current.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    /** Drops the listener; results still under way are not delivered. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Context context = applicationContext();
        if (context == null) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            return result;
        }
        LatLng wgs84 = toWgs84(point);
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                    .getFromLocation(wgs84.latitude, wgs84.longitude, 1);
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            return result;
        } catch (IllegalArgumentException e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        if (addresses == null || addresses.isEmpty() || addresses.get(0) == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        Address address = addresses.get(0);
        ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
        parts.province = text(address.getAdminArea());
        parts.city = text(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
        parts.district = text(address.getSubLocality());
        parts.street = text(address.getThoroughfare());
        parts.streetNumber = text(address.getSubThoroughfare());
        result.error = SearchResult.ERRORNO.NO_ERROR;
        result.location = point;
        result.addressDetail = parts;
        result.address = oneLine(address, parts);
        return result;
    }

    /** The geocoder's first address line without the country, else the parts joined. */
    private static String oneLine(Address address, ReverseGeoCodeResult.AddressComponent parts) {
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        if (line != null && line.trim().length() > 0) {
            String country = address.getCountryName();
            if (country != null && line.startsWith(country)) {
                line = line.substring(country.length());
            }
            return line.trim();
        }
        // A municipality is both province and city; name it once.
        String city = parts.city.equals(parts.province) ? "" : parts.city;
        return parts.province + city + parts.district + parts.street + parts.streetNumber;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Undoes the WGS-84 to BD-09 conversion by fixed-point iteration: the offset varies so slowly
     * that a few rounds reach well under a metre.
     */
    private static LatLng toWgs84(LatLng bd09) {
        double lat = bd09.latitude;
        double lng = bd09.longitude;
        for (int i = 0; i < 4; i++) {
            LatLng forward = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(lat, lng)).convert();
            lat += bd09.latitude - forward.latitude;
            lng += bd09.longitude - forward.longitude;
        }
        return new LatLng(lat, lng);
    }

    /** GeoCoder.newInstance takes no Context, so the running application is looked up. */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
