// Stand-in for Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. No-op version written for this app: no sign-in, no network, nothing recorded.
package com.umeng.socialize.media;

/** Anything that can be handed to a share call: share contents, images, videos. */
public interface UMediaObject {
}
