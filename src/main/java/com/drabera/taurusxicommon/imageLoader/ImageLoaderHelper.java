/*
 * One loader for the app, with a cache of recent bitmaps by url and a weak map from each view to
 * the url it last asked for. A cache hit is shown at once. Otherwise the placeholder is set, a
 * daemon thread downloads the picture, and the main thread caches it and shows it only if the view
 * still wants the same url. Each load that misses the cache starts its own thread.
 */
package com.drabera.taurusxicommon.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a url into an ImageView: the placeholder at once, the picture once it has been fetched
 * off the main thread, if the view still wants that url.
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    /** The url each view asked for last; read and written on the main thread only. */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    /**
     * sizeOf is not overridden, so the limit counts entries: at most 16 bitmaps stay, the least
     * recently used dropped first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    public void loadImage(final ImageView imageView, final String url, Drawable placeholder) {
        // Recorded before any early return, so a reused row view that now wants another url
        // ignores an older download finishing later.
        wanted.put(imageView, url);
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(placeholder);
        // A null or empty url leaves the placeholder showing and starts no download.
        if (url == null || url.isEmpty()) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            final Bitmap bitmap = download(url);
            // A failed download returns null and posts nothing, so the placeholder stays.
            if (bitmap != null) {
                handler.post(() -> {
                    cache.put(url, bitmap);
                    // Say a view asks for url a, then b, and a arrives last: a is cached but not
                    // shown, since wanted holds b.
                    if (url.equals(wanted.get(imageView))) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }, "ImageLoader");
        // Daemon, so a pending download does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure, including an unreachable host or a body that is not an image, yields
            // null.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
