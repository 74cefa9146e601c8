/*
 * Shows a dialog that unlocks a plugin slot, theme or keyboard in exchange for watching an
 * interstitial ad. The constructor picks a layout by the from tag and fills its previews. The earn
 * button, or showThen with applyNow, calls startApply, which loads an ad and shows it once it is
 * loaded. Closing the ad after it was shown, or a load failure when remote config allows it, sets
 * status to APPLIED and dismisses. The dismiss listener set in showThen then hands status to the
 * caller, so status stays NONE for a cancel or any other failed path.
 */
package com.ss.berris.store

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import analytics.firebase.RemoteConfigHelper
import billing.EventTracker
import com.ss.a2is.termux.R
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.ads.AdConfig
import com.ss.berris.home.UpdateHelper
import com.ss.berris.impl.AppPreferences
import com.ss.berris.analytics.AdAnalysis
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import com.ss.common.ads.AdManager
import com.ss.common.ads.InterstitialAd
import indi.shinado.piping.bridge.IConfigBridge

/**
 * preview is an image source loaded through WrapImageLoader, either into the theme preview or, for
 * plugin tags, into the slot view that is not filled from settings.
 */
class ApplyForFreeDialog(val activity: Activity, val from: String, private val preview: String) : Dialog(activity, R.style.MGDialog) {
    /**
     * Result handed to the showThen callback; only setApplied changes it, to APPLIED.
     */
    private var status: IConfigBridge.Status = IConfigBridge.Status.NONE

    init {
        // Any from tag containing "plugin" gets the two-slot plugin layout; all others get the
        // theme layout, with the keyboard message only for the exact tag "applyKeyboard".
        if (from.contains("plugin")) {
            setContentView(R.layout.dialog_unlock_free_4_plugins_v3)
            setupPluginViews()
        } else {
            setContentView(R.layout.dialog_free_unlock_theme)
            if ("applyKeyboard" == from)
                findViewById<TextView>(R.id.apply_free_message).setText(R.string.free_unlock_keyboard)

            WrapImageLoader.getInstance().displayImage(preview, findViewById<ImageView>(R.id.theme_preview))
        }

        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.btn_earn_points).setOnClickListener {
            startApply()
        }

        // Back presses cannot close it, so the exits are the cancel button, the ad flow or a
        // caller dismissing it.
        setCancelable(false)
    }

    /**
     * Draws the stored wallpaper behind two slot views. The value is tried as a colour integer
     * first, so "-1" gives an opaque white drawable; any parse failure falls back to loading it as
     * an image source.
     */
    private fun setupPluginViews() {
        val appPreferences = AppPreferences(activity)
        val packageName = activity.packageName
        val previewBg = appPreferences.getPackageValue(packageName)
        val pluginSettings = PluginSettings(activity)
        val wallpaperView = findViewById<ImageView>(R.id.wallpaper)
        try {
            val color = Integer.parseInt(previewBg)
            wallpaperView.setImageDrawable(ColorDrawable(color))
        } catch (e: Exception) {
            WrapImageLoader.getInstance().displayImage(previewBg, wallpaperView)
        }

        var targetSlot = 0
        val unlockedView: ImageView
        val fakeView: ImageView

        // For "plugin1" or "unlock1", slot 2 shows the icon of its configured plugin and slot 1
        // shows the preview; any other tag swaps the two views.
        if (from == "plugin1" || from == "unlock1") {
            targetSlot = 2
            unlockedView = findViewById(R.id.plugin2)
            fakeView = findViewById(R.id.plugin1)

        } else {
            targetSlot = 1
            unlockedView = findViewById(R.id.plugin1)
            fakeView = findViewById(R.id.plugin2)
        }
        val pluginId = resolveSlotId(targetSlot, pluginSettings.getSlot(targetSlot))
        unlockedView.setImageResource(PluginRegistry.getPluginIcon(pluginId))

        WrapImageLoader.getInstance().displayImage(preview, fakeView)
    }

    /**
     * A pluginId of -1 is replaced by a resource default: slot 1 uses its own and every other slot
     * number uses the slot-2 default. So resolveSlotId(2, -1) returns slot2_default_id, while
     * resolveSlotId(1, 7) returns 7.
     */
    private fun resolveSlotId(slot: Int, pluginId: Int): Int {
        var id = pluginId
        if (id == -1) {
            id = context.resources.getInteger(if (slot == 1) R.integer.slot1_default_id else R.integer.slot2_default_id)
        }
        return id
    }

    /**
     * Puts the button into a busy state before the asynchronous load so further taps cannot start
     * a second request; resetApplyButton undoes this.
     */
    private fun startApply() {
        findViewById<TextView>(R.id.button_ctv).setText(R.string.applying)
        findViewById<View>(R.id.btn_earn_points).isEnabled = false
        findViewById<View>(R.id.progress_earn_point).visibility = View.VISIBLE

        logDebug("loadInterstitialAd")

        // The slot index picks the unit id and also keys every AdAnalysis call below, so request,
        // load, show and click counts line up per slot.
        val slotId = AdConfig.getAdIndex()
        val analysis = AdAnalysis(context)
        val adUnitId = AdConfig.getAdId(context, slotId)

        // Kept in a field so dismiss can destroy it; if the manager returns null, the apply block
        // is skipped and nothing is loaded.
        ad = AdManager.getInterstitialAd()
        ad?.apply {
            load(activity, adUnitId)
            analysis.onRequest(slotId)
            logEvent("loadIt")
            logDebug("loading ad....")
            setAdListener(object : InterstitialAd.AdListener {
                override fun onError(msg: String) {
                    logDebug("ad error")
                    logEvent("ItF")
                    analysis.onError(slotId, msg)
                    val helper = RemoteConfigHelper()
                    // A remote flag decides whether a failed load still grants the unlock.
                    // Otherwise the button is restored and a failure toast is shown, and a second
                    // flag can replace this dialog with the update dialog.
                    if (helper.getBoolean(RemoteConfigHelper.unlockAdNotLoaded)) {
                        setApplied()
                    } else {
                        resetApplyButton()
                        Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show()
                        if (helper.getBoolean(RemoteConfigHelper.itAdFailToUpdate)) {
                            dismiss()
                            UpdateHelper(context).showUnlockFailDialog("update2")
                        }
                    }
                }

                override fun onLoaded(ad: InterstitialAd) {
                    logDebug("ad loaded")
                    resetApplyButton()
                    logEvent("loadedIt")
                    analysis.onLoaded(slotId)
                    analysis.onReady(slotId)
                    this@ApplyForFreeDialog.ad!!.show(object : InterstitialAd.AdShowListener {
                        // Set only by onShown and cleared by onClosed, so a close after a real
                        // display grants the unlock once and a close without a display grants
                        // nothing.
                        private var rewardPending = false

                        override fun onShown(ad: InterstitialAd) {
                            logDebug("adShow")
                            logEvent("showIt")
                            rewardPending = true
                            analysis.onDisplay(slotId)
                        }

                        override fun onClosed() {
                            logDebug("adClosed")
                            if (rewardPending) {
                                rewardPending = false
                                EventTracker.logEvent(activity, "f_${from}_getRewards")
                                setApplied()
                            }
                        }

                        override fun onClicked(ad: InterstitialAd) {
                            logDebug("adClicked")
                            analysis.onClick(slotId)
                        }
                    })
                }
            })
        }
    }


    fun logDebug(msg: String) {
        Logger.d("ApplyForFreeDialog", msg)
    }

    /**
     * Status is set before dismiss so the listener from showThen reports APPLIED.
     */
    private fun setApplied() {
        status = IConfigBridge.Status.APPLIED
        dismiss()
    }

    /**
     * For from = "plugin1" and s = "show" the event name is "f_plugin14f_show".
     */
    private fun logEvent(s: String) {
        EventTracker.logEvent(activity, "f_${from}4f_$s")
    }

    /**
     * Reverses the busy state set at the top of startApply: the label returns to apply, the button
     * is enabled again and the progress view is hidden.
     */
    private fun resetApplyButton() {
        findViewById<TextView>(R.id.button_ctv)?.setText(R.string.apply)
        findViewById<View>(R.id.btn_earn_points)?.isEnabled = true
        findViewById<View>(R.id.progress_earn_point)?.visibility = View.GONE
    }

    /**
     * Exceptions from super.dismiss are swallowed, and finally destroys any ad held in the field
     * whether or not dismissing succeeded.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {

        } finally {
            ad?.destroy()
        }
    }

    /**
     * If show throws, the callback gets NONE at once and no listener is set. Otherwise the
     * listener logs status and forwards it on dismiss. applyNow starts the ad load without waiting
     * for a tap.
     */
    fun showThen(applyNow: Boolean = false, then: (IConfigBridge.Status) -> Unit) {
        logEvent("show")
        try {
            show()
        } catch (e: Exception) {
            then.invoke(IConfigBridge.Status.NONE)
            return
        }
        if (applyNow)
            startApply()

        setOnDismissListener { _ ->
            logEvent(status.toString())
            then.invoke(status)
        }
    }

    /**
     * Current interstitial; it is replaced on each startApply and destroyed on dismiss.
     */
    private var ad: InterstitialAd? = null
}
