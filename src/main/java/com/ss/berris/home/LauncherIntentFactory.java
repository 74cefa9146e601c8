/*
 * Builds a DLIntent for the home screen from the "e_launcher" preferences, so a stored package and
 * launcher class can replace the built-in defaults.
 */
package com.ss.berris.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.ryg.dynamicload.internal.DLIntent;
import com.ss.a2is.termux.R;

public class LauncherIntentFactory {
    private Context context;
    private SharedPreferences preferences;

    public LauncherIntentFactory(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("e_launcher", Context.MODE_PRIVATE);
    }

    /**
     * Each key falls back on its own, so with only "e_package" stored the app's own home_class
     * string is paired with the stored package.
     */
    public DLIntent createLauncherIntent() {
        String pkg = preferences.getString("e_package", context.getPackageName());
        String activity = preferences.getString("launcher_class", context.getString(R.string.home_class));
        return new DLIntent(pkg, activity);
    }
}
