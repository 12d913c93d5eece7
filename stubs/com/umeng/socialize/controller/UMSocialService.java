// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. Written for this app: no sign-in, no network; the share panel is Android's own chooser
// of apps that take the shared text, or the shared picture as a stream of its file.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.io.File;
import java.net.URLConnection;

/** Share service: keeps the content last set and opens the share panel with it. */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private volatile UMediaObject media;

    UMSocialService() {
    }

    public void setShareMedia(UMediaObject media) {
        this.media = media;
    }

    /**
     * Opens the chooser with the text and title of the last content set (ACTION_SEND), and its
     * picture's file with the file's type when it has one.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        String title = null;
        if (media instanceof BaseShareContent) {
            BaseShareContent content = (BaseShareContent) media;
            title = content.getTitle();
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, content.getSharedText());
            File image = content.getImageFile();
            if (image != null) {
                send.setType(URLConnection.guessContentTypeFromName(image.getName()));
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
            }
        }
        activity.startActivity(Intent.createChooser(send, title));
    }

    public SocializeConfig getConfig() {
        return config;
    }
}
