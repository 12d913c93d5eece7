// Stand-in for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve as a jar.
// Written for this app: only what its code uses.
package com.lidroid.xutils.http;

/** Result of a successful request: the downloaded File, or the response body as a String. */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
