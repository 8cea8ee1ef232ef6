// Stand-in for BigImageViewer 1.8's FrescoImageLoader (the fresco loader artifact is not served):
// fetches each image (http(s), file or content URI) into the app's cache folder on a worker
// thread, reporting start, progress and the file through the loader callback on the main thread.
package com.github.piasy.biv.loader.fresco;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Copies each image through HttpURLConnection, a file stream or the content resolver into a biv
 * folder under the app cache, named by the hash of the URI string. It does not go through Fresco's
 * image pipeline and disk cache as the library does, so Fresco's configuration has no effect here.
 */
public final class FrescoImageLoader implements ImageLoader {
    private final Context appContext;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SparseArray<Future<?>> requests = new SparseArray<>();

    private FrescoImageLoader(Context appContext) {
        this.appContext = appContext;
    }

    public static FrescoImageLoader with(Context appContext) {
        return new FrescoImageLoader(appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext);
    }

    private File cacheFile(Uri uri) {
        File dir = new File(appContext.getCacheDir(), "biv");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(uri.toString().hashCode()));
    }

    @Override
    public void loadImage(final int requestId, final Uri uri, final Callback callback) {
        final File file = cacheFile(uri);
        if (file.exists() && file.length() > 0) {
            // The image type passed here and to onCacheMiss is fixed at 0, whereas the library
            // reports the type it detects in the cached file.
            callback.onCacheHit(0, file);
            callback.onSuccess(file);
            return;
        }
        callback.onCacheMiss(0, file);
        callback.onStart();
        Future<?> future = executor.submit(() -> {
            try {
                fetch(uri, file, progress -> main.post(() -> callback.onProgress(progress)));
                main.post(() -> {
                    callback.onFinish();
                    callback.onSuccess(file);
                });
            } catch (Exception e) {
                file.delete();
                main.post(() -> {
                    callback.onFinish();
                    callback.onFail(e);
                });
            }
        });
        synchronized (requests) {
            requests.put(requestId, future);
        }
    }

    private interface Progress {
        void on(int percent);
    }

    private void fetch(Uri uri, File target, Progress progress) throws IOException {
        String scheme = uri.getScheme();
        long total = -1;
        InputStream in;
        HttpURLConnection connection = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            total = connection.getContentLength();
            in = connection.getInputStream();
        } else if ("file".equals(scheme) || scheme == null) {
            File source = new File(uri.getPath());
            total = source.length();
            in = new java.io.FileInputStream(source);
        } else {
            in = appContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = input.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    progress.on((int) (done * 100 / total));
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void prefetch(Uri uri) {
        final File file = cacheFile(uri);
        if (!file.exists()) {
            executor.submit(() -> {
                try {
                    fetch(uri, file, p -> { });
                } catch (IOException e) {
                    file.delete();
                }
            });
        }
    }

    @Override
    public void cancel(int requestId) {
        synchronized (requests) {
            Future<?> f = requests.get(requestId);
            if (f != null) {
                f.cancel(true);
                requests.remove(requestId);
            }
        }
    }

    @Override
    public void cancelAll() {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                requests.valueAt(i).cancel(true);
            }
            requests.clear();
        }
    }
}
