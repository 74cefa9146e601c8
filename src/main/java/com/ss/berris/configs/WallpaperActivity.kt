package com.ss.berris.configs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import com.ss.arison.model.TextValue
import com.ss.berris.impl.AppPreferences
import com.ss.common.WrapImageLoader
import org.greenrobot.eventbus.Subscribe

/**
 * A screen drawn over the system wallpaper, or over the applied theme's wallpaper: the value a theme stores for this
 * package (a colour or an image url) and posts as a TextValue. The subclass registers it with the EventBus.
 */
open class WallpaperActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system wallpaper shows behind the window; a stored theme value then replaces the
        // background.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER)
        showWallpaper(AppPreferences(this).getPackageValue(packageName))
    }

    @Subscribe
    fun onWallpaperEvent(event: TextValue) {
        showWallpaper(event.value)
    }

    private fun showWallpaper(wallpaper: String) {
        // An empty value leaves the system wallpaper showing.
        if (wallpaper.isEmpty()) return
        // as ThemePreview reads it: a number is a colour, anything else an image
        val color = wallpaper.toIntOrNull()
        // E.g. "-16777216" is 0xFF000000 as a signed Int, which is opaque black.
        if (color != null) window.setBackgroundDrawable(ColorDrawable(color))
        else WrapImageLoader.getInstance().loadImage(wallpaper, object : WrapImageLoader.OnImageLoadCallback {
            override fun onImageLoaded(bitmap: Bitmap) {
                window.setBackgroundDrawable(BitmapDrawable(resources, bitmap))
            }

            // A failed load keeps the current background.
            override fun onFailed() {}
        })
    }
}
