// Stand-in for dynamic-load-apk's DLPluginPackage (com.ryg.dynamicload.internal), which no registry serves:
// what a loaded plugin brings (its class loader, assets and resources).
package com.ryg.dynamicload.internal;

import android.content.res.AssetManager;
import android.content.res.Resources;

public class DLPluginPackage {
    public final String packageName;
    public final String path;
    public final ClassLoader classLoader;
    public final AssetManager assetManager;
    public final Resources resources;

    public DLPluginPackage(String packageName, String path, ClassLoader classLoader,
                           AssetManager assetManager, Resources resources) {
        this.packageName = packageName;
        this.path = path;
        this.classLoader = classLoader;
        this.assetManager = assetManager;
        this.resources = resources;
    }
}
