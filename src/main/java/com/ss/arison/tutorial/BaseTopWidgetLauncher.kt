/*
 * Mirrors the bottom-widget setup for a top slot in widgetLayout, building a ConsoleWidget through
 * the inherited createWidget and a WidgetPlugin that wraps and starts it. On both widget-setup
 * paths the top widget is built before the superclass setup. It is rebuilt on every
 * TopWidgetChangedEvent and console style change, with no initialization flag. Lifecycle, typeface
 * and colour calls go to the superclass first, then to the top widget and plugin. No locks are
 * applied here; only a premium change unlocks the top plugin.
 */
package com.ss.arison.tutorial

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.PluginCallback
import com.ss.arison.plugins.WidgetPlugin
import com.ss.arison.plugins.WidgetPluginFactory
import com.ss.arison.events.StyleChangedEvent
import com.ss.arison.events.TopWidgetChangedEvent
import com.ss.arison.widgets.ConsoleWidget
import com.ss.arison.widgets.FileSystemBottomWidget
import com.ss.berris.events.PremiumChangedEvent
import com.ss.common.Logger
import indi.shinado.piping.bridge.IConfigBridge
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseTopWidgetLauncher: BaseBottomWidgetLauncher() {
    private var topWidget: ConsoleWidget? = null
    private var topPlugin: WidgetPlugin? = null

    private fun setupTopWidget(widgetId: Int, pluginId: Int) {
        // Layouts without widgetLayout skip the top widget entirely, leaving topWidget and
        // topPlugin unchanged.
        val placeHolder = findViewById<ViewGroup>(R.id.widgetLayout) ?: return

        topWidget = createWidget(widgetId)

        // As in the bottom setup, a null widget hides the slot and keeps any earlier plugin
        // reference.
        if (topWidget == null) {
            placeHolder.removeAllViews()
            placeHolder.visibility = View.GONE
            return
        }

        placeHolder.visibility = View.VISIBLE

        topPlugin = WidgetPluginFactory.create(pluginId)
        topWidget!!.onCreate(that, this)
        topWidget!!.setPlugin(topPlugin)
        // Picking a banner stores topWidgetId and posts TopWidgetChangedEvent, which rebuilds this
        // slot; path falls back to a fixed string while topWidget is null.
        topPlugin!!.attach(object : PluginCallback {
            override fun console(): Console {
                return this@BaseTopWidgetLauncher
            }

            override fun path(): String {
                return topWidget?.path() ?: "ARIS-7901"
            }

            override fun onSelectBanner() {
                (that as IConfigBridge).selectBannerWidget {
                    configurations.topWidgetId = it
                    EventBus.getDefault().post(TopWidgetChangedEvent(it))
                }
            }

            override fun getContext(): Context {
                return that
            }

        }, placeHolder)



        topPlugin!!.setThemeColor(themeTextColor)
        val widgetView = topWidget!!.getView(topPlugin!!.layoutId())
        val decoratedView = topPlugin!!.decorate(widgetView)

        placeHolder.removeAllViews()
        placeHolder.addView(decoratedView)
        topWidget!!.setTextColor(themeTextColor)
        topWidget!!.typeface = typeface

        Logger.d("TopBannerWidget", "add view")
        // Nothing follows the entry here, unlike the bottom widget's lock step.
        topPlugin!!.start {
            Logger.d("TopBannerWidget", "console view start finished")
            topWidget!!.enter({
                Logger.d("TopBannerWidget", "widget start finished")
            }, true)
        }


    }

    /**
     * The top widget is set up before the bottom widget and any later setup chained through super.
     */
    override fun setupWidgets(then: () -> Unit) {
        setupTopWidget(configurations.getTopWidgetId(), themeColor)
        super.setupWidgets(then)
    }

    override fun setupWidgetsImmediately() {
        setupTopWidget(configurations.getTopWidgetId(), themeColor)
        super.setupWidgetsImmediately()
    }

    override fun onDestroy() {
        super.onDestroy()
        topWidget?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        topWidget?.onResume()
    }

    override fun onPause() {
        super.onPause()
        topWidget?.onPause()
    }

    override fun setupTypeface(typeface: Typeface) {
        super.setupTypeface(typeface)
        topWidget?.typeface = typeface
        topPlugin?.setTypeface(typeface)
    }

    /**
     * Unlike the bottom slot, this rebuild is not gated on initialization.
     */
    @Subscribe
    fun onTopWidgetChangedEvent(event: TopWidgetChangedEvent) {
        topWidget?.onPause()
        topWidget?.onDestroy()
        setupTopWidget(event.widgetId, themeColor)
    }

    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)
        topWidget?.setTextColor(color)
        topPlugin?.setThemeColor(color)
    }

    override fun onConsoleStyleChanged(event: StyleChangedEvent) {
        super.onConsoleStyleChanged(event)
        topWidget?.onDestroy()
        setupTopWidget(configurations.getTopWidgetId(), event.color)
    }

    /**
     * The superclass handles the bottom unlock first; both private onUnlocked methods write
     * filesystem_locked as false.
     */
    override fun onPremiumChangedEvent(event: PremiumChangedEvent) {
        super.onPremiumChangedEvent(event)
        if (event.isPremium) {
            onUnlocked()
        }
    }

    private fun onUnlocked() {
        topPlugin?.unlock()
        (topWidget as? FileSystemBottomWidget)?.setLocked(false)
        configurations["filesystem_locked"] = false
    }
}
