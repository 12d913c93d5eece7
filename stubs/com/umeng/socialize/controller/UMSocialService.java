// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. Written for this app: no sign-in, no network; the share panel is Android's own chooser
// of apps that take the shared text.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

/** Share service: keeps the content last set and opens the share panel with it. */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private volatile UMediaObject media;

    UMSocialService() {
    }

    public void setShareMedia(UMediaObject media) {
        this.media = media;
    }

    /** Opens the chooser with the text and title of the last content set (ACTION_SEND). */
    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        String title = null;
        if (media instanceof BaseShareContent) {
            BaseShareContent content = (BaseShareContent) media;
            title = content.getTitle();
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, content.getSharedText());
        }
        activity.startActivity(Intent.createChooser(send, title));
    }

    public SocializeConfig getConfig() {
        return config;
    }
}
