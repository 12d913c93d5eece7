// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. No-op version written for this app: no sign-in, no network, nothing recorded.
package com.umeng.socialize.media;

/** Common setters of the per-platform share contents; all ignored. */
public abstract class BaseShareContent implements UMediaObject {

    public void setShareContent(String text) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setShareMedia(UMediaObject media) {
    }
}
