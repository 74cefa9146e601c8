// Stand-in for dynamic-load-apk's DLPluginManager (com.ryg.dynamicload.internal), which no registry serves.
// Here every plugin lives in the app's own package: loading an APK path registers the app's own class
// loader, assets and resources under the app's package name.
package com.ryg.dynamicload.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DLPluginManager {
    private static DLPluginManager instance;

    private final Context context;
    private final Map<String, DLPluginPackage> packages = new HashMap<>();

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DLPluginManager(context);
        }
        return instance;
    }

    public DLPluginPackage loadApk(String dexPath) {
        DLPluginPackage pluginPackage = new DLPluginPackage(context.getPackageName(), dexPath,
                context.getClassLoader(), context.getAssets(), context.getResources());
        packages.put(pluginPackage.packageName, pluginPackage);
        return pluginPackage;
    }

    public DLPluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }
}
