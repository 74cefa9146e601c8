/*
 * Manages the plugin presenters in the launcher's plugin container. It creates one presenter per
 * column from saved slot settings, lays their views out as squares, and starts them one after
 * another with staggered delays. EventBus events rebuild the whole set, while picking a plugin for
 * one slot swaps just that presenter and view in place. Pause, destroy and theme changes are
 * forwarded to every presenter, but resume is forwarded only after the start chain has finished.
 */
package com.ss.arison.multiple

import android.util.DisplayMetrics
import android.view.ViewGroup
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.arison.plugins.IPluginHost
import com.ss.arison.plugins.PluginPresenter
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.arison.model.FlagValue
import com.ss.arison.model.IntHolder
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.Logger
import indi.shinado.piping.utils.DisplayUtil
import org.greenrobot.eventbus.Subscribe

abstract class BasePluginsLauncher : BaseAnimatedLauncher(), IPluginHost {
    /**
     * Index i holds the presenter for slot i + 1, in the same order as the container's children;
     * onPluginSelected relies on this match.
     */
    private val plugins: ArrayList<PluginPresenter> = ArrayList()

    private var pluginContainer: ViewGroup? = null
    /**
     * Set to true only when startPlugin reaches the end of the list, and never set back to false
     * here.
     */
    private var pluginsStarted: Boolean = false
    /**
     * Assigned in onContentViewSet; translate, trackEvent2 and the default of showSlot fail if
     * they are called before that.
     */
    private lateinit var pluginSettings: PluginSettings

    private fun initPlugins(plugIns: List<Int>? = null) {
        // Appends to plugins without clearing it, so callers must release and clear the list
        // first, as refreshPlugins does.
        if (!configurations.showPlugins()) {
            return
        }

        val metrics = that.resources.displayMetrics

        (1..getPluginColumns()).forEach { i ->
            val pluginType = plugIns?.takeIf { i <= it.size }?.get(i - 1) ?: pluginSettings.getSlot(i)

            Logger.d("BasePluginLauncher", "initPlugins: $pluginType")

            val plugin = PluginRegistry.createPlugin(i, pluginType, that, this@BasePluginsLauncher, pluginContainer!!)
            plugin.onCreate()
            plugins.add(plugin)

            val params = createPluginLayoutParams(i, metrics)
            pluginContainer!!.addView(plugin.createView(configurations.consoleStyle), params)
        }
    }

    private fun refreshPlugins(plugIns: List<Int>? = null) {
        // Does nothing when the layout has no plugin container, because initPlugins dereferences
        // it with !!.
        if (pluginContainer != null) {
            plugins.forEach { it.release() }
            plugins.clear()

            pluginContainer!!.removeAllViews()
            initPlugins(plugIns)
            plugins.forEach { it.setSelectedPosition(themeTextColor) }

            startPlugin(0) {
                hidePlugins()

                // Only a three-element list forwards its third entry; any other size falls back to
                // the saved slot 3.
                if (plugIns != null && plugIns.size == 3) {
                    showSlot(plugIns[2])
                } else showSlot()
            }
        }
    }

    fun showSlot(slot: Int = pluginSettings.getSlot(3)) {
        postDelayed(0) {
            Logger.d("BasePluginLauncher", "show slot: $slot")

            Pipe(pipeManager.getBasePipeById(58).defaultPipe).apply {
                // The slot value reaches the pipe only through this query string, as widgetId.
                executable = "?widgetId=$slot"
            }.apply {
                startExecution()
            }
        }
    }

    // Starts the plugins one after another, then runs the callback once all are started
    private fun startPlugin(index: Int, then: () -> Unit) {
        if (index >= plugins.size) {
            Logger.d("BasePluginLauncher", "startPlugin")
            pluginsStarted = true
            then.invoke()
        } else {
            // Each plugin is delayed 100 ms plus 500 ms per index, e.g. index 2 starts after 1100
            // ms; the next one is scheduled only from inside start's callback, so plugins start
            // strictly in order.
            handler.postDelayed({
                if (index < plugins.size) {
                    plugins[index].start {
                        startPlugin(index + 1, then)
                    }
                }

            }, 100L + index * 500)
        }
    }

    open fun createPluginLayoutParams(i: Int, metrics: DisplayMetrics = that.resources.displayMetrics): ViewGroup.LayoutParams {
        val columns = getPluginColumns()
        val itemMargin = DisplayUtil.dip2px(that, 1F).toInt()

        // Landscape uses the height, so the squares are sized along the screen's shorter side.
        val reducedLength = if (that.resources.getBoolean(R.bool.landscape)) metrics.heightPixels else metrics.widthPixels
        // Each item's margin is multiplied by the column count and subtracted. For example, with a
        // width of 1080, 2 columns and a 3 px margin, size = 540 − 6 = 534.
        val size = (reducedLength / columns) - columns * itemMargin

        val params = ViewGroup.MarginLayoutParams(size, size)
        params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin)

        return params
    }

    /**
     * This also sets how many presenters initPlugins creates: 3 on tablets and 2 otherwise.
     */
    open fun getPluginColumns(): Int = if (resources.getBoolean(R.bool.isTablet)) 3 else 2

    fun hidePlugins() {
        plugins.forEach {
            it.tryLock(false)
        }
    }

    fun unlockAllPlugins() {
        plugins.forEach {
            it.unlock("unlockAll") {
            }
        }
    }

    override fun translate(key: String): String {
        return pluginSettings.getSetting(key)
    }

    override fun onPluginSelected(index: Int, pluginId: Int) {
        // Slots are 1-based; convert to the zero-based position in the container
        val safeSlot = index - 1
        // The new id is saved before the swap, so a later refreshPlugins with no list also picks
        // it up.
        pluginSettings.setSlot(index, pluginId)

        // Clean up the existing plugin presenter
        val oldPlugin = plugins[safeSlot]
        oldPlugin.onPause()
        oldPlugin.release()

        // Create and initialize new plugin
        val newPlugin = PluginRegistry.createPlugin(index, pluginId, that, this@BasePluginsLauncher, pluginContainer!!)
        newPlugin.onCreate()
        plugins[safeSlot] = newPlugin
        val newView = newPlugin.createView(configurations.consoleStyle)

        newPlugin.setSelectedPosition(themeTextColor)

        // Swap view in container
        pluginContainer!!.removeViewAt(safeSlot)
        val layoutParams = createPluginLayoutParams(index)
        pluginContainer!!.addView(newView, safeSlot, layoutParams)

        newPlugin.start {
            // A plugin id of -1 locks the new plugin once it has started, as hidePlugins does for
            // all.
            if (pluginId == -1) {
                newPlugin.tryLock(false)
            }
        }
    }

    override fun onContentViewSet() {
        super.onContentViewSet()

        pluginSettings = PluginSettings(that)

        // Moves the agent profile once from the configurations into the plugin settings, then
        // blanks the source so it is not copied again.
        if (AppInfoHelper.getSuffix(that) == "coulson") {
            val agentProfile = configurations.getString("agent_profile", "")
            log("agent->$agentProfile")
            if (agentProfile.isNotEmpty()) {
                pluginSettings.putSetting("agent_profile", agentProfile)
                configurations["agent_profile"] = ""
            }
        }

        // When this view is absent, the refresh, start and enter paths all skip plugin work.
        pluginContainer = findViewById(R.id.plugins)
        if (pluginContainer != null) {
            initPlugins()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        plugins.forEach { it.release() }
    }

    override fun onPause() {
        super.onPause()

        plugins.forEach {
            it.onPause()
        }
    }

    @Subscribe
    fun onPluginsChanged(holder: IntegerListHolder) {
        // Rebuilds using the event's ids as the per-slot choices.
        refreshPlugins(holder.items)
    }

    @Subscribe
    fun onPluginsEnableChangeEvent(holder: FlagValue) {
        if (holder.flag) {
            // Re-enabling rebuilds from the saved slots and restarts the chain.
            refreshPlugins()
        } else {
            plugins.forEach { it.release() }
            pluginContainer?.removeAllViews()
        }
    }

    @Subscribe
    open fun onConsoleStyleChangeEvent(holder: IntHolder) {
        refreshPlugins()
    }

    override fun onResume() {
        super.onResume()

        Logger.d("BasePluginLauncher", "onResume: ${plugins.size}")
        // Plugins are resumed only after the first start chain has finished, so onResume cannot
        // run before start.
        if (pluginsStarted) {
            Logger.d("BasePluginLauncher", "resume plugins: ${plugins.size}")
            plugins.forEach {
                it.onResume()
            }
        }
    }

    override fun onSystemReady() {
        super.onSystemReady()

        showSlot()
    }

    override fun setupConsoleThemeColor(key: Int, theme: Int) {
        super.setupConsoleThemeColor(key, theme)

        plugins.forEach {
            it.updatePreview(key, theme)
        }
    }

    override fun setupThemeColor(themeTextColor: Int) {
        super.setupThemeColor(themeTextColor)

        plugins.forEach {
            it.setSelectedPosition(themeTextColor)
        }
    }

    override fun trackEvent2(widgetTag: String?, event: String?) {
        // If either argument is null, the method returns without storing anything.
        pluginSettings.putSetting(widgetTag ?: return, event ?: return)
    }

    override fun enterWithAnimation(runnable: () -> Unit) {
        if (pluginContainer != null) {
            // The runnable runs only after every plugin has started, or runs at once when there is
            // no container.
            startPlugin(0, runnable)
        } else runnable.invoke()
    }

    override fun enterWithoutAnimation() {
        if (pluginContainer != null) {
            startPlugin(0) { }
        }
    }

}
