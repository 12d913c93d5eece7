// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. No-op version written for this app: no sign-in, no network, nothing recorded.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {

    public TencentWbShareContent() {
    }
}
