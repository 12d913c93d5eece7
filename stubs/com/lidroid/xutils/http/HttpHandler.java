// Stand-in for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve as a jar.
// Written for this app: only what its code uses.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One running HttpUtils request, and the engine that runs it.
 *
 * <p>The transfer runs over {@link HttpURLConnection} on a worker thread. Every callback is
 * delivered on the main looper (see {@link com.lidroid.xutils.HttpUtils} for why). Exactly one
 * of onSuccess / onFailure / onCancelled is delivered: whichever of "worker finished" and
 * {@link #cancel()} happens first claims the result; later onStart/onLoading posts are dropped.
 */
public class HttpHandler<T> {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 8192;
    /** Minimum gap between two onLoading posts; the last chunk is always reported. */
    private static final long LOADING_INTERVAL_MS = 200;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final RequestCallBack<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set once the terminal result (success, failure or cancel) has been claimed. */
    private final AtomicBoolean finished = new AtomicBoolean();
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    /** Main-thread only: the terminal callback has run, so nothing else is delivered. */
    private boolean terminalDelivered;

    private HttpHandler(RequestCallBack<T> callback) {
        this.callback = callback;
    }

    /** Used by HttpUtils.download: GET url and stream the body into target. */
    public static HttpHandler<File> startDownload(final String url, final String target,
            RequestCallBack<File> callback) {
        final HttpHandler<File> handler = new HttpHandler<File>(callback);
        handler.deliverStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handler.runDownload(url, target);
            }
        });
        return handler;
    }

    /** Used by HttpUtils.send: send the params' body entity and read the response as a String. */
    public static <T> HttpHandler<T> startSend(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, RequestCallBack<T> callback) {
        final HttpHandler<T> handler = new HttpHandler<T>(callback);
        handler.deliverStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handler.runSend(method, url, params);
            }
        });
        return handler;
    }

    /**
     * Stops the request. If no result has been delivered yet, onCancelled is delivered and the
     * request's own result is dropped. May be called from any thread, any number of times.
     */
    public void cancel() {
        // Claim the result before raising the flag: a worker that sees the flag then always finds
        // the result taken, so it cannot report "cancelled" as a failure.
        finish(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
        cancelled = true;
        final HttpURLConnection conn = connection;
        if (conn != null) {
            // Unblocks a worker stuck in I/O; done off the calling thread (often the main one).
            Thread closer = new Thread(new Runnable() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            }, "xutils-http-cancel");
            closer.setDaemon(true);
            closer.start();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // ---- delivery (main looper) ----

    private void deliverStart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!terminalDelivered && callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    private void deliverLoading(final long total, final long current, final boolean isUploading) {
        if (total <= 0 || finished.get()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!terminalDelivered && callback != null) {
                    callback.onLoading(total, current, isUploading);
                }
            }
        });
    }

    private void deliverSuccess(final T result) {
        finish(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    private void deliverFailure(final HttpException error, final String msg) {
        finish(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(error, msg);
                }
            }
        });
    }

    /** Claims the terminal result; only the first claim is delivered. */
    private void finish(final Runnable terminal) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                terminalDelivered = true;
                terminal.run();
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private void fail(Throwable e) {
        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        deliverFailure(new HttpException(msg, e), msg);
    }

    // ---- work (worker thread) ----

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setRequestMethod(method);
        connection = conn;
        return conn;
    }

    private void checkCancelled() throws IOException {
        if (cancelled) {
            throw new IOException("cancelled");
        }
    }

    @SuppressWarnings("unchecked")
    private void runDownload(String url, String target) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            checkCancelled();
            conn = open(url, "GET");
            int code = conn.getResponseCode();
            checkCancelled();
            if (code < 200 || code >= 300) {
                String msg = conn.getResponseMessage();
                deliverFailure(new HttpException(code, msg), msg);
                return;
            }
            long total = contentLength(conn);
            File file = new File(target);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[BUFFER_SIZE];
            long current = 0;
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                checkCancelled();
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                if (current == total || now - lastReport >= LOADING_INTERVAL_MS) {
                    lastReport = now;
                    deliverLoading(total, current, false);
                }
            }
            out.close(); // the file is complete on disk before any callback runs
            out = null;
            checkCancelled();
            if (total > 0 && current != total) {
                String msg = "incomplete download: " + current + " of " + total + " bytes";
                deliverFailure(new HttpException(msg, null), msg);
                return;
            }
            if (total <= 0 && current > 0) {
                // Length was unknown: report the end once, with a non-zero total.
                deliverLoading(current, current, false);
            }
            deliverSuccess((T) file); // T is File: only startDownload runs this
        } catch (Throwable e) {
            fail(e); // dropped if cancel() already claimed the result
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runSend(HttpRequest.HttpMethod method, String url, RequestParams params) {
        HttpURLConnection conn = null;
        HttpEntity entity = params != null ? params.getBodyEntity() : null;
        InputStream body = null;
        try {
            checkCancelled();
            conn = open(url, method.name());
            if (entity != null) {
                conn.setDoOutput(true);
                Header type = entity.getContentType();
                if (type != null) {
                    conn.setRequestProperty("Content-Type", type.getValue());
                }
                Header encoding = entity.getContentEncoding();
                if (encoding != null) {
                    conn.setRequestProperty("Content-Encoding", encoding.getValue());
                }
                long total = entity.getContentLength();
                if (total >= 0 && total <= Integer.MAX_VALUE) {
                    conn.setFixedLengthStreamingMode((int) total);
                } else {
                    conn.setChunkedStreamingMode(0);
                }
                body = entity.getContent();
                OutputStream out = conn.getOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                long current = 0;
                long lastReport = 0;
                while (total < 0 || current < total) {
                    int want = total < 0 ? buffer.length : (int) Math.min(buffer.length, total - current);
                    int n = body.read(buffer, 0, want);
                    if (n == -1) {
                        break;
                    }
                    checkCancelled();
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (current == total || now - lastReport >= LOADING_INTERVAL_MS) {
                        lastReport = now;
                        deliverLoading(total, current, true);
                    }
                }
                out.flush();
                out.close();
            }
            checkCancelled();
            int code = conn.getResponseCode();
            checkCancelled();
            if (code < 200 || code >= 300) {
                String msg = conn.getResponseMessage();
                deliverFailure(new HttpException(code, msg), msg);
                return;
            }
            String text = readString(conn);
            checkCancelled();
            // Only String results are produced (the app sends with RequestCallBack<String>).
            deliverSuccess((T) text);
        } catch (Throwable e) {
            fail(e); // dropped if cancel() already claimed the result
        } finally {
            closeQuietly(body);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static long contentLength(HttpURLConnection conn) {
        String header = conn.getHeaderField("Content-Length");
        if (header != null) {
            try {
                return Long.parseLong(header.trim());
            } catch (NumberFormatException ignored) {
                // fall through
            }
        }
        return conn.getContentLength();
    }

    private static String readString(HttpURLConnection conn) throws IOException {
        String charset = "UTF-8";
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    String value = part.substring(8).trim().replace("\"", "");
                    if (value.length() > 0) {
                        charset = value;
                    }
                }
            }
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), charset);
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
