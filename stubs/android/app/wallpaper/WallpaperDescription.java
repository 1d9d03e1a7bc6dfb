// Stand-in for the host (Android 16's android.app.wallpaper.WallpaperDescription), not app code:
// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which android-all 15
// lacks, so any WallpaperManager use at SDK 35 fails without it. Test class path only.
package android.app.wallpaper;

public final class WallpaperDescription {
}
