/*
 * Displays a radar panel whose sweep animation follows the plugin lifecycle. start, onResume and
 * unlock begin scanning, while onPause, release and showLockOverlay stop it. The views are bound
 * in createContentView, so these overrides assume it has already run. setSelectedPosition treats
 * its argument as an ARGB color and tints the radar, the map, the grid and the three labels, with
 * the grid boundary drawn translucent.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.PluginPresenter
import com.ss.views.GridLineView
import com.ss.views.RadarView

class RadarPlugin(context: Context, console: Console, group: ViewGroup?) : PluginPresenter(context, console, group) {

    lateinit var radarView: RadarView
    lateinit var mapView: ImageView
    lateinit var gridView: GridLineView
    lateinit var text1: TextView
    lateinit var text2: TextView
    lateinit var text3: TextView

    /**
     * A fixed title, unlike the status plugin's empty one.
     */
    override val title: String get() = "INTERCEPTION READY"

    /**
     * Scanning stops while the lock overlay shows; start or unlock starts it again.
     */
    override fun showLockOverlay() {
        super.showLockOverlay()
        radarView.stopScan()
    }

    override fun createContentView(parent: ViewGroup): View {
        val rootView = LayoutInflater.from(hostContext)
            .inflate(R.layout.layout_plugin_radar, parent, false)
        radarView = rootView.findViewById(R.id.radarView)
        mapView = rootView.findViewById(R.id.map)
        gridView = rootView.findViewById(R.id.grid)
        text1 = rootView.findViewById(R.id.text1)
        text2 = rootView.findViewById(R.id.text2)
        text3 = rootView.findViewById(R.id.text3)
        return rootView
    }

    /**
     * The scan stays stopped after the release and starts only on resume, start or
     * unlock.
     */
    override fun release() {
        super.release()
        radarView.stopScan();
    }

    override fun onPause() {
        super.onPause()
        radarView.stopScan()
    }

    override fun onResume() {
        super.onResume()
        radarView.startScan()
    }

    /**
     * Each override calls super before touching the radar, so the base class finishes its own
     * state change first.
     */
    override fun start(function: () -> Unit) {
        super.start(function)
        radarView.startScan()
    }

    /**
     * Scanning resumes whatever the unlock callback later reports.
     */
    override fun unlock(s: String, function: (Int) -> Unit) {
        super.unlock(s, function)
        radarView.startScan()
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        radarView.setColor(position)
        mapView.setColorFilter(position)
        // Alpha 72 of 255, about 28 percent opacity, keeps the grid fainter than the radar. For
        // example, a color of 0xFF00FF00 becomes 0x4800FF00.
        gridView.setBoundaryColor(ColorUtils.setAlphaComponent(position, 72))

        text1.setTextColor(position)
        text2.setTextColor(position)
        text3.setTextColor(position)
    }
}
