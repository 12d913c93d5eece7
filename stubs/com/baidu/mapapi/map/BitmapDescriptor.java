// Stand-in for the Baidu map SDK class of the same name, written for this app: the vendor's SDK
// is not served by Maven Central as a jar. Only what the app calls is here.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** An image for a marker or info window: a drawable resource id or a rendered bitmap. */
public final class BitmapDescriptor {

    final int resourceId;
    Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Frees the rendered bitmap, if any; the descriptor must not be used afterwards. */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
