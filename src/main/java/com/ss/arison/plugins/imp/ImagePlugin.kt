/*
 * Shows one image in a single-ImageView layout, taken either from an app drawable or from any
 * other source string handed to WrapImageLoader. The image is loaded once, while createContentView
 * inflates the view, so imageView is assigned before loadImage uses it.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.PluginPresenter
import com.ss.common.WrapImageLoader

class ImagePlugin(context: Context, console: Console, group: ViewGroup?, private val drawable: String)
    : PluginPresenter(context, console, group) {

    constructor(context: Context, console: Console, group: ViewGroup?, drawable: Int)
            : this(context, console, group, "drawable://$drawable")

    override val title: String
        get() = ""
    lateinit var imageView: ImageView

    override fun createContentView(parent: ViewGroup): View {
        imageView = LayoutInflater.from(hostContext).inflate(R.layout.layout_image_plugin, parent, false) as ImageView
        loadImage(drawable)
        return imageView
    }

    private fun loadImage(drawable: String) {
        if (drawable.startsWith("drawable://")) {
            // "drawable://" is followed either by a resource id or by a drawable name
            val id = try {
                drawable.replace("drawable://", "").toInt()
            } catch (e: Exception) {
                resolveDrawableId(drawable.replace("drawable://", ""))
            }
            imageView.setImageResource(id)

            return
        }

        WrapImageLoader.getInstance().displayImage(drawable, imageView)
    }

    /**
     * Maps a drawable name to its id in the host package's resources; returns -1 if the lookup
     * throws.
     */
    private fun resolveDrawableId(drawable: String): Int {
        return try {
            hostContext.resources.getIdentifier(drawable, "drawable", hostContext.packageName)
        } catch (e: Exception) {
            -1
        }
    }


}
