// Stand-in for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve as a jar.
// Written for this app: only what its code uses.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Asynchronous HTTP over {@link java.net.HttpURLConnection}; each request runs on a worker thread.
 *
 * <p>Threading choice: every callback (onStart, onLoading, and exactly one of onSuccess /
 * onFailure / onCancelled) is delivered on the main looper through
 * {@code new Handler(Looper.getMainLooper())}, as the real library does. The app relies on it:
 * UploadCallback.onStart shows a progress dialog and its onSuccess opens the share UI, and
 * TermUpgradeManager's download callback shows a Toast on failure. The blocking download callers
 * (FileDownloader, HttpUtilsExt, used by the upgrade managers' own threads) wait() on a lock off
 * the main thread and are woken from the main looper; calling them on the main thread would
 * deadlock, just as with the real library.
 */
public class HttpUtils {

    public HttpUtils() {
    }

    /**
     * GETs url into the file at target, overwriting it. Resume and rename are not implemented:
     * the app always passes false for both.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        return HttpHandler.startDownload(url, target, callBack);
    }

    /** Sends params' body entity with the given method; the response body arrives as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        return HttpHandler.startSend(method, url, params, callBack);
    }
}
