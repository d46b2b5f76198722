package android.app.wallpaper;

/**
 * Stand-in for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * methods: android-all 15 lacks it, and without it WallpaperManager can't load under SDK 35.
 */
public final class WallpaperDescription {
}
