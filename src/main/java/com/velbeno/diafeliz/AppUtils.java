package com.velbeno.diafeliz;

import android.content.Context;

/**
 * Application-wide helpers.
 */
public class AppUtils {
    /**
     * Return the application's theme resource id.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
