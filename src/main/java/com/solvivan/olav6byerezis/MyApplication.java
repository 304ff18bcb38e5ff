/*
 * Keeps the single Application object in a static field for global access and wraps the private
 * "settings" preferences file. Each getter reads its key with true as the default. Each setter
 * writes one key with apply, which returns before the write reaches disk.
 */
package com.solvivan.olav6byerezis;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application object. It keeps the two settings switches in SharedPreferences; both are on
 * until changed.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
    }

    /**
     * Null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("notification", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean("notification", enabled).apply();
    }

    public boolean isPlayerEnabled() {
        return preferences.getBoolean("player", true);
    }

    public void setPlayerEnabled(boolean enabled) {
        preferences.edit().putBoolean("player", enabled).apply();
    }
}
