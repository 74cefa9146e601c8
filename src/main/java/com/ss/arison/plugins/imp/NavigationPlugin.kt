/*
 * Hosts a MyLocationView as the plugin's whole content, showing a map drawable with fixed user
 * info. The view is created in createContentView and then follows the presenter lifecycle. Pause,
 * resume and release are forwarded to it, and the selected position sets its button style.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import indi.shinado.piping.pipes.impl.action.mylocation.MyLocationView

class NavigationPlugin(context: Context, console: Console, group: ViewGroup?) :
    com.ss.arison.plugins.PluginPresenter(
        context,
        console,
        group
    ) {

    /**
     * Created in createContentView; release, onPause, onResume and setSelectedPosition all use it,
     * so they throw if called before it exists.
     */
    lateinit var locationView: MyLocationView

    override fun createContentView(parent: ViewGroup): View {
        locationView = MyLocationView(hostConsole, hostContext, parent, "plugin")
        locationView.withUserInfo("WAKANDA", "", "")
        return locationView.load("drawable://" + R.drawable.map_wakanda)
    }

    override fun release() {
        super.release()
        locationView.destroy()
    }

    override fun onPause() {
        super.onPause()
        locationView.pause()
    }

    override fun onResume() {
        super.onResume()
        locationView.resume()
    }

    override val title: String get() {
        return "NAVIGATION SYSTEM"
    }

    override fun setSelectedPosition(i: Int) {
        super.setSelectedPosition(i)
        locationView.setButtonStyle(i)
    }
}
