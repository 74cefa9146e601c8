// Stand-in for dynamic-load-apk's DLProxyImpl (com.ryg.dynamicload.internal), which no registry serves.
// It creates the plugin class named by the intent's "extra.class" from the loaded package's class loader,
// attaches it to the proxy activity both ways and starts it with the intent's extras.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.ryg.dynamicload.DLPlugin;

public class DLProxyImpl {
    private static final String TAG = "DLProxyImpl";

    /** The activity hosting a plugin. */
    public interface DLProxy {
        void attach(DLPlugin remoteActivity, DLPluginManager pluginManager);
        String getTargetPackageName();
    }

    private final Activity proxyActivity;
    private DLPluginPackage pluginPackage;
    private Resources.Theme theme;

    public DLProxyImpl(Activity activity) {
        proxyActivity = activity;
    }

    /** Returns false, leaving nothing attached, when the package is not loaded or the class is no plugin. */
    public boolean onCreate(Intent intent) {
        String packageName = intent.getStringExtra("extra.package");
        String className = intent.getStringExtra("extra.class");
        Log.d(TAG, "start " + packageName + "/" + className);

        DLPluginManager manager = DLPluginManager.getInstance(proxyActivity);
        DLPluginPackage loaded = manager.getPackage(packageName);
        if (loaded == null || className == null) {
            Log.e(TAG, "plugin package not loaded: " + packageName);
            return false;
        }

        DLPlugin plugin;
        try {
            Object instance = Class.forName(className, true, loaded.classLoader).getConstructor().newInstance();
            if (!(instance instanceof DLPlugin)) {
                Log.e(TAG, className + " is not a plugin");
                return false;
            }
            plugin = (DLPlugin) instance;
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + className, e);
            return false;
        }

        pluginPackage = loaded;
        Resources.Theme superTheme = proxyActivity.getTheme();
        theme = loaded.resources.newTheme();
        // Only the host's theme is copied here. The library also applies the theme that the plugin
        // activity declares.
        theme.setTo(superTheme);

        ((DLProxy) proxyActivity).attach(plugin, manager);
        plugin.attach(proxyActivity, loaded);

        Bundle bundle = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        bundle.putInt(DLPlugin.FROM, DLPlugin.FROM_EXTERNAL);
        plugin.onCreate(bundle);
        return true;
    }

    public AssetManager getAssets() {
        return pluginPackage == null ? null : pluginPackage.assetManager;
    }

    public Resources getResources() {
        return pluginPackage == null ? null : pluginPackage.resources;
    }

    public ClassLoader getClassLoader() {
        return pluginPackage == null ? null : pluginPackage.classLoader;
    }

    public Resources.Theme getTheme() {
        return theme;
    }
}
