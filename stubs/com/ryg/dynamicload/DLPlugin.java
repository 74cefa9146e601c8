// Stand-in for dynamic-load-apk's plugin interface (com.ryg.dynamicload.DLPlugin), which no registry serves.
// The members are those the proxy host (BaseHome) forwards to the plugin.
package com.ryg.dynamicload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ryg.dynamicload.internal.DLPluginPackage;

public interface DLPlugin {
    /** Key of the start bundle telling a plugin whether it runs on its own or inside a proxy. */
    String FROM = "extra.from";
    int FROM_INTERNAL = 0;
    int FROM_EXTERNAL = 1;

    void attach(Activity proxyActivity, DLPluginPackage pluginPackage);
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onSaveInstanceState(Bundle outState);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onNewIntent(Intent intent);
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onTouchEvent(MotionEvent event);
    void onWindowAttributesChanged(WindowManager.LayoutParams params);
    void onWindowFocusChanged(boolean hasFocus);
    void onBackPressed();
    boolean onCreateOptionsMenu(Menu menu);
    boolean onOptionsItemSelected(MenuItem item);
}
