package com.velbeno.diafeliz;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows the app to do.
 */
public class DeviceCapabilities {
    /**
     * True when the device does not support wallpapers or does not allow setting them.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed());
    }
}
