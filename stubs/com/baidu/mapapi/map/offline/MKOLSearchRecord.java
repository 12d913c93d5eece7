// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/** A city (or a province with its cities) whose offline map can be downloaded. */
public class MKOLSearchRecord {

    public int cityID;
    public String cityName;
    /** Size of the offline package in bytes; for a province, of all its cities together. */
    public int size;
    /** The cities of a province; null for a city. */
    public ArrayList<MKOLSearchRecord> childCities;
}
