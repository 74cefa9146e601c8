package com.ss.berris.configs

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager

/**
 * A screen drawn over the system wallpaper.
 */
open class WallpaperActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER)
    }
}
