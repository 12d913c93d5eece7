// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. No-op version written for this app: no sign-in, no network, nothing recorded.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Newer-style entry point used by one screen to forward activity results; does nothing. */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
