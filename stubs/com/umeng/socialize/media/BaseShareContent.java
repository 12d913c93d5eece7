// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. Written for this app: no sign-in, no network; a content keeps its text, title, link and
// picture for the share panel (UMSocialService.openShare).
package com.umeng.socialize.media;

import java.io.File;

/** Common setters of the per-platform share contents; the media are ignored. */
public abstract class BaseShareContent implements UMediaObject {
    String text;
    String title;
    String targetUrl;
    UMImage image;

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    /** The text shared: the content and its link. */
    public String getSharedText() {
        return targetUrl != null ? text + " " + targetUrl : text;
    }

    public String getTitle() {
        return title;
    }

    /** The file of the picture shared, or null when it has none from a file. */
    public File getImageFile() {
        return image != null ? image.file : null;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setShareMedia(UMediaObject media) {
    }
}
