package com.vallavio.frasesbonitasconflores;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's decoded images, keyed by asset path, in an eighth of the app's memory class.
 */
public final class BitmapCache
{
    private static BitmapCache instance;
    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache(Context context)
    {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8)
        {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable)
            {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image, or on a miss starts the task that loads it and returns null.
     */
    public BitmapDrawable get(String path, ImageLoadTask task)
    {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null)
        {
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable)
    {
        cache.put(path, drawable);
    }
}
