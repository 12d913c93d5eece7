// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. No-op version written for this app: no sign-in, no network, nothing recorded.
package com.umeng.socialize.bean;

/** Share platforms the app lists. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
