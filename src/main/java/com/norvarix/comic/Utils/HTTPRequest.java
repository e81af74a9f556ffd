package com.norvarix.comic.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and its ImageLoader, built on the application context.
 */
public class HTTPRequest {
    private static HTTPRequest instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private HTTPRequest(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // Thumbnails are kept in memory, so a row shown again needs no second download.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized HTTPRequest getInstance(Context context) {
        if (instance == null)
            instance = new HTTPRequest(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
