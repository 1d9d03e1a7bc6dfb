package com.velbeno.diafeliz;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory cache of drawables decoded from assets; images not yet cached are decoded off the main
 * thread.
 */
public class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
    }

    /**
     * Return the application's image cache.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Return the cached drawable of an asset, or null after starting to load it; the loaded
     * drawable is then handed to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable drawable = null;
                try (InputStream in = context.getAssets().open(assetPath)) {
                    drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    cache.put(assetPath, drawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final BitmapDrawable result = drawable;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(result);
                    }
                });
            }
        });
        return null;
    }
}
