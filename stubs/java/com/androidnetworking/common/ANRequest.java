// Stand-in for the Fast Android Networking library's ANRequest (downloads only): a real download with
// HttpURLConnection (so it honours the http.proxyHost/http.proxyPort settings) on a background thread. It
// writes to a temporary file that is renamed to dirPath/fileName when complete; progress and the result
// are delivered on the main looper. A cancelled request calls back no more and leaves no partial file.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ANRequest {
    /**
     * These timeouts are fixed in this stub, whereas the library takes its timeouts from the
     * OkHttpClient it is given.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 100;

    /** Downloads run on a few daemon threads. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ANRequest-download");
        t.setDaemon(true);
        return t;
    });
    private static final List<ANRequest> RUNNING = new CopyOnWriteArrayList<>();

    private final String url;
    private final File dir;
    private final String fileName;
    private final Object tag;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;
    private DownloadListener downloadListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private Future<?> future;

    private ANRequest(DownloadBuilder builder) {
        url = builder.url;
        dir = new File(builder.dirPath);
        fileName = builder.fileName;
        tag = builder.tag;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download in the background; the listener hears the result on the main looper. */
    public void startDownload(DownloadListener listener) {
        downloadListener = listener;
        RUNNING.add(this);
        synchronized (this) {
            future = EXECUTOR.submit(this::download);
        }
    }

    /** Cancels every running request with this tag (AndroidNetworking.forceCancel). */
    public static void cancel(Object tag) {
        for (ANRequest request : RUNNING) {
            if (Objects.equals(tag, request.tag)) {
                request.cancelled = true;
                RUNNING.remove(request);
                HttpURLConnection c = request.connection;
                if (c != null) {
                    c.disconnect();
                }
                synchronized (request) {
                    if (request.future != null) {
                        request.future.cancel(true);
                    }
                }
            }
        }
    }

    private void download() {
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".part");
        HttpURLConnection c = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(CONNECT_TIMEOUT_MS);
            c.setReadTimeout(READ_TIMEOUT_MS);
            checkCancelled();
            int code = c.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final long total = c.getContentLengthLong();
            long done = 0;
            long lastProgress = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    checkCancelled();
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                        lastProgress = now;
                        postProgress(done, total);
                    }
                }
            }
            postProgress(done, total);
            checkCancelled();
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            deliver(() -> downloadListener.onDownloadComplete());
        } catch (Exception e) {
            temp.delete();
            final ANError error = new ANError(e.toString(), e);
            deliver(() -> downloadListener.onError(error));
        } finally {
            if (c != null) {
                c.disconnect();
            }
            RUNNING.remove(this);
        }
    }

    private void checkCancelled() throws InterruptedIOException {
        if (cancelled || Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Cancelled");
        }
    }

    private void postProgress(final long done, final long total) {
        if (progressListener != null) {
            deliver(() -> progressListener.onProgress(done, total));
        }
    }

    /** Runs the callback on the main looper unless the request has been cancelled by then. */
    private void deliver(final Runnable callback) {
        mainHandler.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }

    /** Builds a download request. */
    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Accepted for the callers; downloads simply run in turn on a small pool of threads. */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
