// Stand-in for dynamic-load-apk's plugin activity base (com.ryg.dynamicload.DLBasePluginActivity), which no
// registry serves. Run on its own (FROM_INTERNAL) it is a plain activity and `that` is itself; started by a
// proxy (FROM_EXTERNAL) it is never attached to Android, `that` is the proxy activity, and the proxy's
// lifecycle calls reach it without going to Activity.
package com.ryg.dynamicload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

/**
 * Only lifecycle, input and menu callbacks are switched by mode here. The library's base class
 * also sends setContentView, findViewById, getIntent, finish and resource lookups to the proxy
 * when started from outside. Here a proxied plugin that calls them acts on this unattached
 * activity instead.
 */
public class DLBasePluginActivity extends Activity implements DLPlugin {
    protected Activity mProxyActivity;
    protected Activity that;
    protected DLPluginManager mPluginManager;
    protected DLPluginPackage mPluginPackage;
    protected int mFrom = FROM_INTERNAL;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        mProxyActivity = proxyActivity;
        that = proxyActivity;
        mPluginPackage = pluginPackage;
    }

    private boolean internal() {
        return mFrom == FROM_INTERNAL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mFrom = savedInstanceState.getInt(FROM, FROM_INTERNAL);
        }
        if (internal()) {
            super.onCreate(savedInstanceState);
            mProxyActivity = this;
            that = this;
        }
        mPluginManager = DLPluginManager.getInstance(that);
    }

    @Override
    public void onStart() {
        if (internal()) super.onStart();
    }

    @Override
    public void onRestart() {
        if (internal()) super.onRestart();
    }

    @Override
    public void onResume() {
        if (internal()) super.onResume();
    }

    @Override
    public void onPause() {
        if (internal()) super.onPause();
    }

    @Override
    public void onStop() {
        if (internal()) super.onStop();
    }

    @Override
    public void onDestroy() {
        if (internal()) super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (internal()) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (internal()) super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (internal()) super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (internal()) super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (internal()) super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return internal() && super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return internal() && super.onTouchEvent(event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (internal()) super.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (internal()) super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        if (internal()) super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return internal() && super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return internal() && super.onOptionsItemSelected(item);
    }
}
