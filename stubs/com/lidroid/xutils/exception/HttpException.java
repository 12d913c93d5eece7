// Stand-in for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve as a jar.
// Written for this app: only what its code uses.
package com.lidroid.xutils.exception;

/**
 * Failure of an HttpUtils request. The code is the HTTP status for an unsuccessful response, or 0
 * when no status was received (I/O error, bad URL, ...).
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
