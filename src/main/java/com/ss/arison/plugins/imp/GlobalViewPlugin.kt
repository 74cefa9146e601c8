/*
 * Shows a world-map panel that combines a scrolling text animation, a battery ring and a storage
 * bar, built on OverlayStatusPlugin. createContentView inflates the layout and caches the views
 * that later callbacks update. onStart feeds the fixed codingText script to the CodingView and
 * draws the current storage percentage, and onBatteryLevel updates the battery ring and label.
 * onPause and onResume pause and resume the text animation, and setSelectedPosition recolours
 * every tinted element.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.pipes.coding.CodingView
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView

class GlobalViewPlugin(context: Context, console: Console, group: ViewGroup?) :
    OverlayStatusPlugin(context, console, group) {

    /**
     * Fixed script handed to CodingView in onStart; every entry is followed by a newline, so the
     * text ends with a trailing newline.
     */
    private val codingText = StringBuilder().apply {
        append("wsp_stp_auth_build.bui")
        append("\n")
        append("Account:******")
        append("\n")
        append("Password:***************")
        append("\n")
        append("Access granted")
        append("\n")
        append("Loading configurations...")
        append("\n")
        append("Loading variables...")
        append("\n")
        append("Loading system config...")
        append("\n")
        append("Initializing Protocol Aris...")
        append("\n")
        append("Initialization completed.")
        append("\n")
        append("Aris Console version 2.33")
        append("\n")
        append("wsp_stp_auth_build.bui")
        append("\n")
        append("....__IDESERVICE={}")
        append("\n")
        append("....__UPVARIANT={}")
        append("\n")
        append("....__CDVARIANT={}")
        append("\n")
        append("....__LDVARIANT={}")
        append("\n")
        append("....__TCPPROTOCAL={}")
        append("\n")
        append("....__IDECONNECTIONS={}")
        append("\n")
        append("....__IDETERMINAL={}")
        append("\n")
        append("....__IDECONSOLE={}")
        append("\n")
        append("....__IDEPROFILES={}")
        append("\n")
    }.toString()

    /**
     * Set in createContentView; the lifecycle, colour and battery methods below read them, and
     * lateinit fields throw if read before that.
     */
    private lateinit var codingView: CodingView
    private lateinit var batteryProgressView: RingProgressView
    private lateinit var batteryTv: TextView
    private lateinit var storageTv: TextView
    private lateinit var storageProgressView: ProgressLineView

    override val title: String get() {
        return "global view"
    }

    override fun createContentView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_plugin_world, parent, false)

        codingView = view.findViewById(R.id.codingView)
        batteryProgressView = view.findViewById(R.id.batteryProgressView)
        batteryTv = view.findViewById(R.id.batteryTv)
        storageTv = view.findViewById(R.id.storageTv)
        storageProgressView = view.findViewById(R.id.storageProgressView)

        return view
    }

    override fun onPause() {
        super.onPause()
        codingView.pause()
    }

    override fun onResume() {
        super.onResume()
        codingView.resume()
    }

    /**
     * i is used as a colour int: its alpha byte is replaced with 204, about 80% opacity (204/255),
     * and that one colour tints the rings, texts, storage bar and images.
     */
    override fun setSelectedPosition(i: Int) {
        super.setSelectedPosition(i)
        val color = ColorUtils.setAlphaComponent(i, 204)
        batteryProgressView.setThemeColor(color)
        batteryTv.setTextColor(color)
        storageTv.setTextColor(color)
        storageProgressView.setColor(color)

        // MULTIPLY mode multiplies the image pixels by the colour, so dark areas stay dark while
        // light areas take on the theme colour.
        contentView.findViewById<ImageView>(R.id.bcg_world_map)
                .setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        contentView.findViewById<ImageView>(R.id.painting_battery_left)
                .setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        contentView.findViewById<ImageView>(R.id.painting_battery_right)
                .setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        contentView.findViewById<ImageView>(R.id.painting_battery_bottom)
                .setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        contentView.findViewById<TextView>(R.id.batteryTextTv)
                .setTextColor(color)

        contentView.findViewById<TextView>(R.id.storageTextTv)
                .setTextColor(color)

        val ringGroup = contentView.findViewById<ViewGroup>(R.id.ringGroup)

        // Every child of ringGroup is cast to RingProgressView, so any other kind of view placed
        // in that group makes this throw ClassCastException.
        for (j in 0 until ringGroup.childCount) {
            val ringProgressView = ringGroup.getChildAt(j) as RingProgressView
            ringProgressView.setThemeColor(color)
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarts the script animation each time onStart runs.
        codingView.startCoding(
                codingText, 4
        )

        // Storage is read once per start; for example, 42 shows as "42%" and animates the bar to
        // 42. It is not refreshed while the panel runs.
        val storagePercent = getAvailableStoragePercent()
        storageTv.text = "$storagePercent%"
        storageProgressView.animateTo(storagePercent)
    }

    override fun onBatteryLevel(level: Int) {
        // The level drives both the label, for example "87%", and the ring, which takes it as a
        // float.
        batteryTv.text = level.toString() + "%"
        batteryProgressView.setPercent(level.toFloat())
    }

}
