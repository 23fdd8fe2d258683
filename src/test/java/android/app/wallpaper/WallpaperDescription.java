/*
 * Stand-in for a platform class that Android SDK 36 adds: Robolectric 4.18.1's WallpaperManager
 * shadow names it in its method signatures, so without it WallpaperManager cannot load on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription
{
}
