/*
 * Sets up a widget in the filesystem placeholder once no ads are available. It pairs a
 * ConsoleWidget from createWidget with a WidgetPlugin that decorates the widget's view and drives
 * its start. allAdsNotAvailable alone sets initialized, and widget-selection and style events
 * rebuild through setupBottomWidget only after that. Lifecycle, typeface and colour calls reach
 * the superclass first, then the widget and plugin. Locks stay until an unlock or a premium change
 * stores filesystem_locked as false.
 */
package com.ss.arison.tutorial

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.multiple.BasePluginsLauncher
import com.ss.arison.plugins.PluginCallback
import com.ss.arison.plugins.WidgetPlugin
import com.ss.arison.plugins.WidgetPluginFactory
import com.ss.arison.events.StyleChangedEvent
import com.ss.arison.events.WidgetSelectedEvent
import com.ss.arison.widgets.ConsoleWidget
import com.ss.arison.widgets.FileSystemBottomWidget
import com.ss.berris.analytics.Analytics
import com.ss.berris.events.PremiumChangedEvent
import com.ss.common.Logger
import indi.shinado.piping.bridge.IConfigBridge
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseBottomWidgetLauncher: BasePluginsLauncher() {
    private var consoleWidget: ConsoleWidget? = null
    private var widgetPlugin: WidgetPlugin? = null
    /**
     * Set once and never cleared; it blocks a repeat setup and gates the event-driven rebuilds.
     */
    private var initialized = false

    private fun trackEvent(event: String) = Analytics.logEvent(that, "filesystem2", event)

    private fun setupBottomWidget(enableLocks: Boolean, widgetId: Int, pluginId: Int) {
        getAdContainer()?.visibility = View.GONE
        val placeHolder = findViewById<View>(R.id.filesystem_placeholder) as ViewGroup
        // A null widget leaves the placeholder empty and hidden, and widgetPlugin keeps its
        // previous value.
        consoleWidget = createWidget(widgetId)

        if (consoleWidget == null) {
            placeHolder.removeAllViews()
            placeHolder.visibility = View.GONE
            return
        }

        placeHolder.visibility = View.VISIBLE

        // Callers in this class pass a theme colour as pluginId.
        widgetPlugin = WidgetPluginFactory.create(pluginId)
        consoleWidget!!.onCreate(that, this)
        consoleWidget!!.setPlugin(widgetPlugin)
        // Picking a banner stores bottomWidgetId and posts WidgetSelectedEvent, which
        // onWidgetChangedEvent handles; path falls back to a fixed path while consoleWidget is
        // null.
        widgetPlugin!!.attach(object : PluginCallback {
            override fun console(): Console {
                return this@BaseBottomWidgetLauncher
            }

            override fun path(): String {
                return consoleWidget?.path() ?: "/sdcard/0/"
            }

            override fun onSelectBanner() {
                (that as IConfigBridge).selectBannerWidget {
                    configurations.bottomWidgetId = it
                    EventBus.getDefault().post(WidgetSelectedEvent(it))
                }
            }

            override fun getContext(): Context {
                return that
            }

        }, placeHolder)

        widgetPlugin!!.setThemeColor(themeTextColor)
        // The widget inflates the plugin's layout and the plugin wraps it; the decorated view
        // replaces any earlier child.
        val widgetView = consoleWidget!!.getView(widgetPlugin!!.layoutId())
        val decoratedView = widgetPlugin!!.decorate(widgetView)

        placeHolder.removeAllViews()
        placeHolder.addView(decoratedView)

        consoleWidget!!.setTextColor(themeTextColor)
        consoleWidget!!.typeface = typeface

        Logger.d("BaseFilesystem", "add view")
        // Locks apply only after the plugin's start and then the widget's entry have both reported
        // completion.
        widgetPlugin!!.start {
            Logger.d("BaseFilesystem", "console view start finished")
            consoleWidget!!.enter({
                Logger.d("BaseFilesystem", "widget start finished")
                applyLock(enableLocks)
            }, true)

        }
    }

    private fun applyLock(enableLocks: Boolean) {
        // Otherwise a file-system widget is explicitly marked unlocked.
        if (!isBought && enableLocks) {
            trackEvent("lock")
            widgetPlugin!!.lock()
            (consoleWidget as? FileSystemBottomWidget)?.lockView()
            widgetPlugin!!.lockButton.setOnClickListener {
                trackEvent("click")
                // onUnlocked runs only from the unlock callback.
                unlock("filesystem2") {
                    trackEvent("unlocked")
                    onUnlocked()
                }
            }
        } else {
            (consoleWidget as? FileSystemBottomWidget)?.setLocked(false)
        }
    }

    private fun onUnlocked() {
        widgetPlugin?.unlock()
        (consoleWidget as? FileSystemBottomWidget)?.setLocked(false)
        // Storing false makes later setups pass enableLocks as false.
        configurations["filesystem_locked"] = false
    }

    override fun allAdsNotAvailable() {
        Logger.d("BaseFilesystem", "allAdsNotAvailable")
        // The event is logged on every call, before any guard. For example, with always-show off
        // and the filesystem disabled, the method returns without touching initialized, so a later
        // call can still set up.
        trackEvent("show")
        if (resources.getBoolean(R.bool.bottom_widget_disabled)) return
        if (!resources.getBoolean(R.bool.always_show_bottom_widget)
            && !configurations.isFilesystemEnabled()
        ) {
            return
        }

        if (initialized) return
        initialized = true

        // enableLocks is true only when always-show is off, the user has not bought, and
        // filesystem_locked is true or unset.
        setupBottomWidget(
            !resources.getBoolean(R.bool.always_show_bottom_widget)
                    && !isBought
                    && configurations.getBoolean("filesystem_locked", true),
            configurations.getBottomWidgetId(),
            themeColor
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        consoleWidget?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        consoleWidget?.onResume()
    }

    override fun onPause() {
        super.onPause()
        consoleWidget?.onPause()
    }

    override fun setupTypeface(typeface: Typeface) {
        super.setupTypeface(typeface)
        consoleWidget?.typeface = typeface
        widgetPlugin?.setTypeface(typeface)
    }

    @Subscribe
    fun onWidgetChangedEvent(event: WidgetSelectedEvent) {
        // The old widget is paused and destroyed even before initialization, and any rebuild runs
        // without locks.
        consoleWidget?.onPause()
        consoleWidget?.onDestroy()
        if (initialized) {
            setupBottomWidget(false, event.widgetId, themeColor)
        }
    }

    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)
        consoleWidget?.setTextColor(color)
        widgetPlugin?.setThemeColor(color)
    }

    override fun onConsoleStyleChanged(event: StyleChangedEvent) {
        super.onConsoleStyleChanged(event)
        if (initialized) {
            consoleWidget?.onDestroy()
            // The rebuild keeps the stored widget id, passes the event colour as pluginId and
            // never locks.
            setupBottomWidget(false, configurations.getBottomWidgetId(), event.color)
        }
    }

    override fun onPremiumChangedEvent(event: PremiumChangedEvent) {
        super.onPremiumChangedEvent(event)
        if (event.isPremium) {
            onUnlocked()
        }
    }

    open fun createWidget(id: Int): ConsoleWidget? {
        return ConsoleWidgetFactory.create(id)
    }

    /**
     * True after the first call that passes the guards, even if createWidget returned null.
     */
    override fun isBottomWidgetShown(): Boolean {
        return initialized
    }
}
