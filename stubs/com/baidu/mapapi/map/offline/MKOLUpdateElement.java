// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map.offline;

/** Download state of one city's offline map. */
public class MKOLUpdateElement {

    public int cityID;
    public String cityName;
    /** Percent downloaded, 0 to 100. */
    public int ratio;
    /** Size of the whole package on the server, in bytes. */
    public int serversize;
    /** Bytes downloaded so far. */
    public int size;
    /** 0 undefined, 1 downloading, 2 waiting, 3 suspended, 4 finished. */
    public int status;
}
