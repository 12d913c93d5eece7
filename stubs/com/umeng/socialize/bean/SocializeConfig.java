// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. No-op version written for this app: no sign-in, no network, nothing recorded.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Share configuration; the setters are ignored. */
public class SocializeConfig {

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    /** No SSO handler is ever registered, so this is always null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
