// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offline map packages over a small built-in city table. Nothing is fetched: a download only
 * advances its counters on a main-looper timer, one city at a time, the others waiting in the order
 * they were started. Every state change is reported to the listener on the main thread as
 * onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID).
 */
public class MKOfflineMap {

    /** Event type: the download state of the city given as the state argument changed. */
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private static final int DOWNLOADING = 1;
    private static final int WAITING = 2;
    private static final int SUSPENDED = 3;
    private static final int FINISHED = 4;

    /** The simulated download moves BYTES_PER_TICK every TICK_MS (4 MB/s). */
    static final long TICK_MS = 500;
    static final int BYTES_PER_TICK = 2 * 1024 * 1024;

    private static final City[] CITY_TABLE = {
            new City(1, "全国基础包", mb(44.6)),
            new City(131, "北京市", mb(78.3)),
            new City(289, "上海市", mb(66.1)),
            new City(332, "天津市", mb(38.4)),
            new City(132, "重庆市", mb(52.7)),
            new City(7, "广东省",
                    new City(257, "广州市", mb(58.9)),
                    new City(340, "深圳市", mb(49.2)),
                    new City(119, "东莞市", mb(27.5)),
                    new City(138, "佛山市", mb(24.8))),
            new City(16, "江苏省",
                    new City(315, "南京市", mb(41.6)),
                    new City(224, "苏州市", mb(39.3)),
                    new City(317, "无锡市", mb(22.4))),
            new City(15, "浙江省",
                    new City(179, "杭州市", mb(45.0)),
                    new City(180, "宁波市", mb(26.7)),
                    new City(178, "温州市", mb(21.9))),
            new City(20, "湖北省",
                    new City(218, "武汉市", mb(43.8)),
                    new City(270, "宜昌市", mb(14.2))),
            new City(32, "四川省",
                    new City(75, "成都市", mb(47.5)),
                    new City(240, "绵阳市", mb(12.6))),
    };

    private static final int[] HOT_CITY_IDS = { 131, 289, 257, 340, 179, 75, 218, 315 };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> elements =
            new LinkedHashMap<Integer, MKOLUpdateElement>();
    private MKOfflineMapListener listener;
    private boolean tickPending;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advanceDownload();
        }
    };

    /** Sets the listener that hears of state changes (replacing any earlier one). */
    public synchronized boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
        for (int id : HOT_CITY_IDS) {
            records.add(find(id).toRecord());
        }
        return records;
    }

    /**
     * The nationwide package first, then the municipalities (no child cities), then the provinces
     * with their cities. The records are new on each call.
     */
    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
        for (City city : CITY_TABLE) {
            records.add(city.toRecord());
        }
        return records;
    }

    /**
     * Provinces and cities whose name contains the given text, or whose name the text contains
     * ("深圳" and "深圳市南山区" both find 深圳市). Null when nothing matches.
     */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        String query = name.trim();
        ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
        for (City city : CITY_TABLE) {
            if (city.matches(query)) {
                records.add(city.toRecord());
            }
            for (City child : city.children) {
                if (child.matches(query)) {
                    records.add(child.toRecord());
                }
            }
        }
        return records.isEmpty() ? null : records;
    }

    /** A copy of the city's download state, or null if it was never started or was removed. */
    public synchronized MKOLUpdateElement getUpdateInfo(int cityID) {
        MKOLUpdateElement element = elements.get(cityID);
        return element == null ? null : copy(element);
    }

    /** Copies of every started city's state in start order, or null when there are none. */
    public synchronized ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        if (elements.isEmpty()) {
            return null;
        }
        ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
        for (MKOLUpdateElement element : elements.values()) {
            all.add(copy(element));
        }
        return all;
    }

    /**
     * Starts or resumes a city (not a province). It downloads at once if no other city does,
     * otherwise it waits. True if the city now downloads or waits; false for an unknown id, a
     * province or a finished city.
     */
    public synchronized boolean start(int cityID) {
        City city = find(cityID);
        if (city == null || city.children.length > 0) {
            return false;
        }
        MKOLUpdateElement element = elements.get(cityID);
        if (element == null) {
            element = new MKOLUpdateElement();
            element.cityID = city.id;
            element.cityName = city.name;
            element.serversize = city.size;
            elements.put(cityID, element);
        }
        switch (element.status) {
            case DOWNLOADING:
            case WAITING:
                return true;
            case FINISHED:
                return false;
            default:
                break;
        }
        element.status = downloading() == null ? DOWNLOADING : WAITING;
        report(cityID);
        scheduleTick();
        return true;
    }

    /** Suspends a downloading or waiting city; false if it is in neither state. */
    public synchronized boolean pause(int cityID) {
        MKOLUpdateElement element = elements.get(cityID);
        if (element == null || (element.status != DOWNLOADING && element.status != WAITING)) {
            return false;
        }
        boolean wasDownloading = element.status == DOWNLOADING;
        element.status = SUSPENDED;
        report(cityID);
        if (wasDownloading) {
            startNextWaiting();
        }
        return true;
    }

    /** Deletes a city's download in any state; false if the city has none. */
    public synchronized boolean remove(int cityID) {
        MKOLUpdateElement element = elements.remove(cityID);
        if (element == null) {
            return false;
        }
        report(cityID);
        if (element.status == DOWNLOADING) {
            startNextWaiting();
        }
        return true;
    }

    private synchronized void advanceDownload() {
        tickPending = false;
        MKOLUpdateElement element = downloading();
        if (element == null) {
            return;
        }
        element.size = Math.min(element.serversize, element.size + BYTES_PER_TICK);
        element.ratio = (int) (element.size * 100L / element.serversize);
        if (element.size >= element.serversize) {
            element.status = FINISHED;
            report(element.cityID);
            startNextWaiting();
        } else {
            report(element.cityID);
        }
        scheduleTick();
    }

    private void startNextWaiting() {
        for (MKOLUpdateElement element : elements.values()) {
            if (element.status == WAITING) {
                element.status = DOWNLOADING;
                report(element.cityID);
                scheduleTick();
                return;
            }
        }
    }

    private MKOLUpdateElement downloading() {
        for (MKOLUpdateElement element : elements.values()) {
            if (element.status == DOWNLOADING) {
                return element;
            }
        }
        return null;
    }

    private void scheduleTick() {
        if (!tickPending && downloading() != null) {
            tickPending = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Tells the listener, on the main thread, that the city's state changed. */
    private void report(final int cityID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MKOfflineMapListener current;
                synchronized (MKOfflineMap.this) {
                    current = listener;
                }
                if (current != null) {
                    current.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                }
            }
        });
    }

    private static MKOLUpdateElement copy(MKOLUpdateElement element) {
        MKOLUpdateElement copy = new MKOLUpdateElement();
        copy.cityID = element.cityID;
        copy.cityName = element.cityName;
        copy.ratio = element.ratio;
        copy.serversize = element.serversize;
        copy.size = element.size;
        copy.status = element.status;
        return copy;
    }

    private static City find(int id) {
        for (City city : CITY_TABLE) {
            if (city.id == id) {
                return city;
            }
            for (City child : city.children) {
                if (child.id == id) {
                    return child;
                }
            }
        }
        return null;
    }

    private static int mb(double megabytes) {
        return (int) (megabytes * 1024 * 1024);
    }

    /** One row of the built-in table: a city, or a province and its cities. */
    private static final class City {
        final int id;
        final String name;
        final int size;
        final City[] children;

        City(int id, String name, int size) {
            this.id = id;
            this.name = name;
            this.size = size;
            this.children = new City[0];
        }

        City(int id, String name, City... children) {
            this.id = id;
            this.name = name;
            this.children = children;
            int total = 0;
            for (City child : children) {
                total += child.size;
            }
            this.size = total;
        }

        boolean matches(String query) {
            return name.contains(query) || query.contains(name);
        }

        MKOLSearchRecord toRecord() {
            MKOLSearchRecord record = new MKOLSearchRecord();
            record.cityID = id;
            record.cityName = name;
            record.size = size;
            if (children.length > 0) {
                record.childCities = new ArrayList<MKOLSearchRecord>();
                for (City child : children) {
                    record.childCities.add(child.toRecord());
                }
            }
            return record;
        }
    }
}
