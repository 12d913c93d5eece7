// Stand-in for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve as a jar.
// Written for this app: only what its code uses.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/** Request parameters; only a raw body entity is supported. */
public class RequestParams {

    private HttpEntity bodyEntity;

    public RequestParams() {
    }

    /** The entity is sent as the request body. Its content stream is closed after sending. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
