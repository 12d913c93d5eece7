/*
 * Static helpers for views and the Baidu map SDK: rendering a view into a bitmap, animating a
 * BaiduMap to fit a set of points, formatting a byte count, and converting GPS coordinates with
 * CoordinateConverter. The methods share no state and can be called in any order.
 */
package com.rendalin.lingtong.ui.util.geo;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.Locale;

public class MapUtils {

    public static Bitmap viewToBitmap(View view) {

        // The old cache is destroyed first so the bitmap returned below is drawn from the new
        // measure and layout, not a stale one.
        view.destroyDrawingCache();
        // UNSPECIFIED lets the view take whatever size it wants, and layout at 0,0 applies that
        // size before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache(true);

    }

    /**
     * 缩放地图到指定的范围
     */
    public static void zoomToBounds(List<LatLng> listPoint, BaiduMap map) {

        double lat_a;

        double lng_a;

        // These starting values lie outside any real coordinate, so the first point replaces all
        // four; an empty list leaves them in place and the bounds are built from them.
        double maxLat = -90000000;

        double minLng = 180000000;

        double minLat = 90000000;

        double maxLng = -180000000;

        for (LatLng geoPoint : listPoint) {

            lat_a = geoPoint.latitude;

            lng_a = geoPoint.longitude;

            maxLat = Math.max(lat_a, maxLat);

            minLng = Math.min(lng_a, minLng);

            minLat = Math.min(lat_a, minLat);

            maxLng = Math.max(lng_a, maxLng);

        }

        /**
         * 将所有的点全部包含

         */

        LatLng p1 = new LatLng(minLat, maxLng);

        // p1 and p2 are opposite corners of the box around all points: for points (30, 120) and
        // (31, 121), p1 is (30, 121) and p2 is (31, 120).
        LatLng p2 = new LatLng(maxLat, minLng);

        LatLngBounds bounds = new LatLngBounds.Builder().include(p1)

                .include(p2).build();

        map.animateMapStatus(MapStatusUpdateFactory
                .newLatLngBounds(bounds));

    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(int size) {
        // Sizes under 1,048,576 are shown in whole K with integer division: 512000 gives "500K"
        // and 1000 gives "0K". Larger sizes are shown in M with one decimal: 1572864 gives "1.5M".
        return size < 1024 * 1024 ? String.format(Locale.getDefault(), "%dK", size / 1024) : String.format(
                Locale.getDefault(), "%.1fM", (size / (1024.0 * 1024.0)));
    }


    /**
     * A null location gives null; otherwise the latitude and longitude are read as GPS coordinates
     * and passed through the converter.
     */
    public static LatLng convertLocation(Location location) {

        if (null == location) {

            return null;

        }

        CoordinateConverter converter = new CoordinateConverter();

        converter.from(CoordinateConverter.CoordType.GPS);

        converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));

        return converter.convert();
    }


    /**
     * Same conversion as convertLocation, for a LatLng already holding GPS coordinates.
     */
    public static LatLng convertCoordinate(LatLng location) {

        if (null == location) {

            return null;

        }

        CoordinateConverter converter = new CoordinateConverter();

        converter.from(CoordinateConverter.CoordType.GPS);

        converter.coord(location);

        return converter.convert();
    }

}
