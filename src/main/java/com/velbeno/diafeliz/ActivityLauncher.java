/*
 * Thin wrapper over Activity.startActivity, used by MainActivity to open the tapped gallery.
 */
package com.velbeno.diafeliz;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's activities.
 */
public class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
