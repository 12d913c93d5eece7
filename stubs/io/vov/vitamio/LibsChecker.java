// Stand-in for Vitamio's io.vov.vitamio.LibsChecker (vendor library not served by Maven Central as a
// jar); written for this app, members limited to what it calls. Playback here uses the framework's
// player, so there are no native libraries to check or unpack.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    private LibsChecker() {
    }

    /** Always true: no native libraries are needed. */
    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
