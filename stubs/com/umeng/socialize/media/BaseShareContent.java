// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. Written for this app: no sign-in, no network; a content keeps its text, title and link
// for the share panel (UMSocialService.openShare).
package com.umeng.socialize.media;

/** Common setters of the per-platform share contents; the picture and media are ignored. */
public abstract class BaseShareContent implements UMediaObject {
    String text;
    String title;
    String targetUrl;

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

    public void setShareImage(UMImage image) {
    }

    public void setShareMedia(UMediaObject media) {
    }
}
