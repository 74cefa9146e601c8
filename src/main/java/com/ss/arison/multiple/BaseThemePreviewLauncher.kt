/*
 * Shows overlays in the theme preview container and routes the user's choices into ad unlocks,
 * color template selection or keyboard settings. onAliasChanged is the entry point, called
 * directly or through the EventBus MethodPreview subscriber. It filters several cases, then uses a
 * remote flag to pick the lock-keyboard overlay or the theme preview overlay. Declining the lock
 * overlay leads to the apply-keyboard overlay. showConfigChangedOverlay shares the skipNextPreview
 * flag with onAliasChanged.
 */
package com.ss.arison.multiple

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.firebase.RemoteConfigHelper
import com.ss.arison.R
import com.ss.arison.configurable.DefaultConfigTerminalLauncher
import com.ss.arison.model.CountValue
import com.ss.arison.model.MethodPreview
import com.ss.berris.AliasChangeListener
import com.ss.berris.Loadable
import com.ss.berris.analytics.Analytics
import com.ss.berris.impl.AppInfoHelper
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.utils.DisplayUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

abstract class BaseThemePreviewLauncher : DefaultConfigTerminalLauncher(), AliasChangeListener {

    /**
     * Set when the config-change overlay is cancelled. The next onAliasChanged call clears it and
     * returns without showing anything.
     */
    private var skipNextPreview = false

    /**
     * Writes a JSON keyboard style into configurations. Every key must be present, because
     * getBoolean and getInt throw JSONException when a key is missing or has the wrong type. The
     * JSON key "height" feeds keyboardLayout.
     */
    private fun parseAndApplyConfig(preview: String) {
        JSONObject(preview).let {
            configurations.displaySymbols = it.getBoolean("displaySymbols")
            configurations.keyboardStyle = it.getInt("keyboardStyle")
            configurations.keyboardTextColor = it.getInt("keyboardTextColor")
            configurations.keyboardBackground = it.getInt("keyboardBackground")
            configurations.keyboardLayout = it.getInt("height")
            configurations.keyboardButtonColor = it.getInt("keyboardButtonColor")
            EventBus.getDefault().post(CountValue(0))
        }
    }

    /**
     * Does nothing unless the host object implements IConfigBridge.
     */
    private fun selectPreviewColorTemplate() {
        val activity = that
        if (activity is IConfigBridge) {
            activity.selectColorTemplate("preview")
        }
    }

    /** A theme applied without a restart (configs.ThemeApplier posts its method and preview). */
    @Subscribe
    fun onMethodPreview(event: MethodPreview) = onAliasChanged(event.method, event.preview)

    /**
     * The skip flag is checked first, so it is consumed even when a later check would have
     * returned anyway.
     */
    override fun onAliasChanged(method: String, preview: String) {

        if (skipNextPreview) {
            skipNextPreview = false
            return
        }

        // China builds and purchase events never get a preview.
        if (AppInfoHelper.isChinaBuild()) return
        if (method == "purchase") return

        // Remote config switch that turns off all alias previews.
        if (getRemoteConfig().getBoolean(RemoteConfigHelper.themePreviewDisabledKey)) return

        // Clearing the container first keeps overlays from stacking. It stays cleared even when
        // isPreviewDisabled() returns true.
        val container = findViewById<ViewGroup>(R.id.theme_preview_container).apply {
            removeAllViews()
        }

        val remoteConfigHelper = RemoteConfigHelper()
        // If this remote flag is true, the lock-keyboard overlay is shown; otherwise the plain
        // theme preview overlay is shown.
        val allowPreview = remoteConfigHelper.getBoolean(RemoteConfigHelper.themeKeyboardLocked2)

        if (!isPreviewDisabled()) {
            if (allowPreview) {
                showLockKeyboardOverlay(container, preview)
            } else {
                showThemePreviewOverlay(container)
            }
        }
    }

    /**
     * Offers to unlock the previewed keyboard by watching an ad. Tapping No, or any ad result
     * other than APPLIED, falls through to the apply-keyboard overlay.
     */
    private fun showLockKeyboardOverlay(container: ViewGroup, preview: String) {
        // reset() runs only when this instance also implements Loadable.
        if (this is Loadable) {
            reset()
        }
        Analytics.logEvent(that, "lock_keyboard_show")
        val layoutPatch = LayoutInflater.from(that).inflate(
            R.layout.layout_keyboard_locked_overlay,
            container,
            false
        )

        container.addView(layoutPatch)
        layoutPatch.findViewById<View>(R.id.btn_yes).setOnClickListener {
            Analytics.logEvent(that, "lock_keyboard_apply")
            val activity = that
            if (activity is IConfigBridge) {
                activity.watchAdToUnlock("applyKeyboard", preview, false) { status ->
                    log("ep-> $status")
                    if (status == IConfigBridge.Status.APPLIED) {
                        selectPreviewColorTemplate()
                    } else {
                        showApplyKeyboardOverlay(preview)
                    }
                }
            }
            // The overlay is removed right after the ad flow starts, without waiting for its
            // callback.
            container.removeView(layoutPatch)
        }
        layoutPatch.findViewById<View>(R.id.btn_no).setOnClickListener {
            Analytics.logEvent(that, "lock_keyboard_cancel")
            showApplyKeyboardOverlay(preview)
            container.removeView(layoutPatch)
        }
    }

    /**
     * currentStyle is captured before the restored style is applied, so the APPLIED callback can
     * re-apply it. Every other status selects the preview color template instead.
     */
    private fun showApplyKeyboardOverlay(preview: String) {
        val currentStyle = configurations.currentKeyboardStyle
        val restoredStyle = configurations.restoredKeyboardStyle
        parseAndApplyConfig(restoredStyle)

        val container = findViewById<ViewGroup>(R.id.theme_preview_container).apply {
            removeAllViews()
        }

        val layoutPatch = LayoutInflater.from(that).inflate(
            R.layout.layout_popup_apply_keyboard,
            container,
            false
        )

        layoutPatch.findViewById<View>(R.id.btn_apply).setOnClickListener {
            container.removeAllViews()
            Analytics.logEvent(that, "lock_keyboard_apply2")
            val activity = that
            if (activity is IConfigBridge) {
                activity.watchAdToUnlock("applyKeyboard", preview, false) { status ->
                    log("ep-> $status")
                    if (status == IConfigBridge.Status.APPLIED) {
                        parseAndApplyConfig(currentStyle)
                    } else {
                        selectPreviewColorTemplate()
                    }
                }
            }
        }

        // Places the dialog bar 30dp above the input anchor's top edge on screen. For example, an
        // anchor at 1500 px with 30dp converted to 90 px gives a top margin of 1410.
        val params = layoutPatch.findViewById<View>(R.id.dialog_bar).layoutParams as ViewGroup.MarginLayoutParams
        val anchor = findViewById<View>(R.id.inputAnchor)
        val location = intArrayOf(0, 0)
        anchor.getLocationOnScreen(location)
        params.topMargin = location[1] - DisplayUtil.dip2px(that, 30f).toInt()
        // Assigning the params back makes the view pick up the changed margin.
        layoutPatch.findViewById<View>(R.id.dialog_bar).layoutParams = params

        container.addView(layoutPatch)

        // Tapping outside the buttons dismisses the overlay and keeps the preview color template.
        layoutPatch.setOnClickListener {
            container.removeAllViews()
            selectPreviewColorTemplate()
        }
    }

    private fun showThemePreviewOverlay(container: ViewGroup) {
        Analytics.logEvent(that, "preview_show")
        val layoutPatch = LayoutInflater.from(that).inflate(
            R.layout.layout_theme_preview_overlay,
            container,
            false
        )

        container.addView(layoutPatch)

        // This empty listener consumes taps so they don't reach views beneath the overlay.
        layoutPatch.setOnClickListener { }

        layoutPatch.findViewById<View>(R.id.btn_keep).setOnClickListener {
            Analytics.logEvent(that, "preview_apply")
            container.removeView(layoutPatch)
            selectPreviewColorTemplate()
        }

        layoutPatch.findViewById<View>(R.id.btn_more).setOnClickListener {
            Analytics.logEvent(that, "preview_more")
            val activity = that
            if (activity is IConfigBridge) {
                activity.displayThemes("tryMore")
            }
            container.removeView(layoutPatch)
        }
    }

    /**
     * Shows a generic config-change overlay with Apply / Cancel actions.
     * Callers provide what "Apply" and "Cancel" do via lambdas.
     */
    fun showConfigChangedOverlay(apply: () -> Unit, restore: () -> Unit) {
        // Runs even on China builds, because it comes before the early return.
        onConfigPreviewStart()
        if (AppInfoHelper.isChinaBuild()) return
        Analytics.logEvent(that, "config_changed_show")
        val container = findViewById<ViewGroup>(R.id.theme_preview_container).apply {
            removeAllViews()
        }

        val layoutPatch = LayoutInflater.from(that).inflate(
            R.layout.layout_config_preview_overlay,
            container,
            false
        )

        container.addView(layoutPatch)

        layoutPatch.setOnClickListener { }

        layoutPatch.findViewById<View>(R.id.btn_yes).setOnClickListener {
            Analytics.logEvent(that, "config_changed_apply")
            container.removeView(layoutPatch)
            apply()
        }

        layoutPatch.findViewById<View>(R.id.btn_no).setOnClickListener {
            Analytics.logEvent(that, "config_changed_no")
            // Set before restore() runs, so the next onAliasChanged call shows no overlay.
            skipNextPreview = true
            restore()
            container.removeView(layoutPatch)
        }
    }

    /**
     * Called before the config-change overlay is shown. Does nothing by default.
     */
    open fun onConfigPreviewStart() {}
}
