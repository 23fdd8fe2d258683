package com.vallavio.frasesbonitasconflores;

import android.os.Build;

public final class WallpaperSupport
{
    /**
     * True where the platform has no WallpaperManager (before ECLAIR).
     */
    public static boolean isUnavailable()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
