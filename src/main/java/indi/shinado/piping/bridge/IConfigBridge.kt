package indi.shinado.piping.bridge

import android.app.Activity
import android.view.View
import billing.FreeMethodDialog

/**
 * What the hosting screen offers the launcher's parts for settings: themes, widgets, plugins,
 * colour templates, and unlocking (by ad, for free, or by rating) with the [Status] it ended in.
 */
interface IConfigBridge {

    fun rateUs(force: Boolean = false, then: (Boolean) -> Unit)

    fun displayThemes(from: String, container: View? = null, onSelected: () -> Unit = {})

    fun selectBannerWidget(onSelected: (Int) -> Unit)

    fun selectPlugins(pluginId: Int, onSelected: (id: Int, preview: Boolean) -> Unit)

    fun selectColorTemplate(from: String)

    fun watchAdToUnlock(method: String, preview: String, forced: Boolean, then: (Status) -> Unit)

    fun applyForFree(method: String, preview: String, then: (Status) -> Unit)

    // The hosting screen offers the free unlock methods in its dialog.
    fun showFreeMethodDialog(from: String, then: (Status) -> Unit) {
        FreeMethodDialog(this as Activity, from, FreeMethodDialog.defaultMode).apply { setCallback(then) }.show()
    }

    enum class Status {
        NONE, LOADING, LOADED, WATCHED, REWARDED, APPLIED, FAILED, AD_NOT_DISPLAYED,
        CAMPAIGN_DISPLAYED, GO_EARN_POINTS, PURCHASED
    }
}
