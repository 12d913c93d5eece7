// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    /** The stand-in has no native engine or key check to start, so this does nothing. */
    public static void initialize(Context context) {
    }
}
