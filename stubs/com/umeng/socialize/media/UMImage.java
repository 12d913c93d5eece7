// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. Written for this app: no sign-in, no network; an image from a file keeps that file for
// the share panel (UMSocialService.openShare).
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** Share image from a file, a resource id or a path/URL; nothing is loaded. */
public class UMImage implements UMediaObject {
    /** The picture's file, or null for an image from a resource or a path/URL. */
    File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String pathOrUrl) {
    }
}
