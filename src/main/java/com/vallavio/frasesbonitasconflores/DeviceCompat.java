package com.vallavio.frasesbonitasconflores;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Device quirks read from android.os.Build. Amazon devices take wallpapers through the Set As
 * intent, and where no app takes it, through the system wallpaper picker.
 */
public final class DeviceCompat
{
    public static boolean needsSetAsIntent()
    {
        return "Amazon".equals(Build.MANUFACTURER);
    }

    public static boolean hasWallpaperWorkaround()
    {
        return "Amazon".equals(Build.MANUFACTURER);
    }

    public static void applyWallpaperWorkaround(Context context)
    {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
