package com.sdk.platform.network.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存，按字节计算大小
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static volatile BitmapCache instance;

    private BitmapCache(int maxSize) {
        super(maxSize);
    }

    public static BitmapCache me() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    // 最大内存的1/8
                    instance = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
                }
            }
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
