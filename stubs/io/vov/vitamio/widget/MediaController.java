// Stand-in for Vitamio's io.vov.vitamio.widget.MediaController (vendor library not served by Maven
// Central as a jar); written for this app: the framework's android.widget.MediaController under the
// Vitamio name, with the one constructor the app calls.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
