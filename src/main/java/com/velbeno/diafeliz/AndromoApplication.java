package com.velbeno.diafeliz;

import android.app.Application;

/**
 * Application class that keeps a reference to the running application.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    /**
     * Return the running application.
     */
    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
