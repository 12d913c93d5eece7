// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. No-op version written for this app: no sign-in, no network, nothing recorded.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** Share image from a file, a resource id or a path/URL; nothing is loaded. */
public class UMImage implements UMediaObject {

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String pathOrUrl) {
    }
}
