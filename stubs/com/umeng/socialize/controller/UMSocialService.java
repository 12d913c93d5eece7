// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. No-op version written for this app: no sign-in, no network, nothing recorded.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

/** Share service. Content is ignored and openShare shows nothing. */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    UMSocialService() {
    }

    public void setShareMedia(UMediaObject media) {
    }

    public void openShare(Activity activity, boolean forceLogin) {
    }

    public SocializeConfig getConfig() {
        return config;
    }
}
