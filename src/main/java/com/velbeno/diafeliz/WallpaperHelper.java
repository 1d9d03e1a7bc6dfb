package com.velbeno.diafeliz;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

/**
 * Fallback of the "Set as" chooser for when the app may not set the wallpaper itself.
 */
public class WallpaperHelper {
    /**
     * True when the image is to be handed to the "Set as" chooser because the app may not set
     * the wallpaper itself.
     */
    public static boolean useSetAsChooser() {
        return AndromoApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.SET_WALLPAPER)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a missing chooser is to be reported instead of setting the wallpaper directly.
     */
    public static boolean hasChooserFallback() {
        return useSetAsChooser();
    }

    /**
     * Tell the user that the wallpaper could not be set.
     */
    public static void showChooserFallback(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.failed_to_set_wallpaper)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
