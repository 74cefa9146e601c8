/*
 * Runs a reward-ad dialog that lets the user earn access to a theme, plugin, keyboard or ad
 * removal named by `from`, and reports a single `IConfigBridge.Status` through the `onResult`
 * callback. `showDialog` picks a layout and binds views. The overridden `BaseDialog` hooks record
 * progress in `status` as loading, watching, rewarding, failing or purchasing happen. `onDismiss`
 * turns the final `status` into a result. It does this directly for a purchase, or through
 * `routeByStatus` otherwise, which may detour through an interstitial ad or the free-apply dialog
 * first. `showWithCallback` must be used so the callback is in place before any path reports.
 */
package com.ss.berris.store

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import billing.BaseDialog
import billing.EventTracker
import billing.PremiumDialog
import billing.UnlockHints

import com.ss.a2is.termux.R
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.PurchaseManager
import com.ss.berris.ads.AdConfig
import com.ss.berris.ads.AdPolicy
import com.ss.berris.impl.AppPreferences
import com.ss.berris.analytics.AdAnalysis
import com.ss.common.WrapImageLoader
import com.ss.common.ads.AdManager
import com.ss.common.ads.InterstitialAd
import com.ss.views.CodingTextView

import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.DisplayUtil

import analytics.firebase.RemoteConfigHelper

/**
 * `preview` is the image source for the item being unlocked. It is loaded into screenshot and
 * plugin views and passed on to the premium and free-apply dialogs.
 */
open class EarnPointsDialog(
    activity: Activity,
    from: String,
    private val preview: String,
    displayLogo: Boolean = false
) : BaseDialog(activity, from, displayLogo) {

    /**
     * Default value of `onResult`, so any path that reports before `showWithCallback` sets a
     * callback simply drops the result.
     */
    private object NoOpStatusCallback : (IConfigBridge.Status) -> Unit {
        override fun invoke(result: IConfigBridge.Status) {
        }
    }

    private object EmptyCallback : CodingTextView.Callback {
        override fun onFinished() {
        }
    }

    /**
     * Closes the given dialog on click. Used for the OK button of the ads-removed confirmation
     * shown from `onRewarded`.
     */
    private class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    /**
     * Assigned only from the load listener's `onLoaded`. Until an ad finishes loading,
     * `showInterstitialAd` sees null and reports AD_NOT_DISPLAYED.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Makes the "reward not finished" hint in `onWatched` animate at most once per dialog.
     */
    private var hintShown = false
    /**
     * Last lifecycle state reached. `onDismiss` and the interstitial close handler read it to
     * decide what `onResult` receives.
     */
    protected var status: IConfigBridge.Status = IConfigBridge.Status.NONE
    private val configs = InternalConfigs(activity)
    private var adRecorder = AdAnalysis(activity)
    /**
     * Replaced by `showWithCallback`. Every terminal path of the dialog funnels through this
     * single function.
     */
    private var onResult: (IConfigBridge.Status) -> Unit = NoOpStatusCallback
    /**
     * Cleared by `disableAutoApply`. While false, `canApplyForFree` returns false, so neither
     * `showDialog` nor `routeByStatus` takes the free-apply path.
     */
    private var freeApplyEnabled = true

    /**
     * When an ad is shown, the result is deferred until it closes and then carries the current
     * `status`. With no loaded ad, or when `show` returns anything but `resultDone()`,
     * AD_NOT_DISPLAYED is reported at once.
     */
    private fun showInterstitialAd() {
        val displayed = interstitialAd?.show(object : InterstitialAd.AdShowListener {
            override fun onClicked(ad: InterstitialAd) {

            }

            override fun onShown(ad: InterstitialAd) {
            }

            override fun onClosed() {
                onResult(status)
            }
        })

        if (displayed == null || displayed != InterstitialAd.AdListener.resultDone()) {
            onResult(IConfigBridge.Status.AD_NOT_DISPLAYED)
        }
    }

    /**
     * A stored slot id of -1 is replaced by the resource default for that slot. Slot 1 uses
     * `slot1_default_id` and any other slot uses `slot2_default_id`, so a plugin icon can always
     * be resolved.
     */
    private fun resolveSlotId(slot: Int, slotId: Int): Int {
        return if (slotId == -1) {
            context.resources.getInteger(if (slot == 1) R.integer.slot1_default_id else R.integer.slot2_default_id)
        } else {
            slotId
        }
    }

    /**
     * Requests an interstitial for the configured ad index and logs request, load and error to
     * `adRecorder` under that index. If `AdManager` returns no interstitial, nothing is requested.
     */
    private fun loadInterstitial() {
        val index = AdConfig.getAdIndex()
        val id = AdConfig.getAdId(context, index)
        val interstitial = AdManager.getInterstitialAd()
        interstitial?.let {
            it.load(activity, id)

            adRecorder.onRequest(index)
            logDebug("loading ad...." + index + ", " + id)
            it.setAdListener(object : InterstitialAd.AdListener {
                override fun onLoaded(ad: InterstitialAd) {
                    logDebug("ad loaded")
                    adRecorder.onLoaded(index)
                    this@EarnPointsDialog.interstitialAd = it
                }

                override fun onError(error: String) {
                    logDebug("ad error: " + error)
                    adRecorder.onError(index, error)
                }
            })
        }
    }

    /**
     * True once the count of "apply_4_free" campaign displays reaches the remote maximum, which
     * defaults to 2. For example, 2 displays against a max of 2 gives 2 >= 2, which is true.
     */
    private fun isDisplayLimitReached(): Boolean {
        val freeDisplayTimes = configs.getCampaignDisplayTimes("apply_4_free")
        val freeDisplayMaxTimes = RemoteConfigHelper().getSuffixedInt(
            context,
            RemoteConfigHelper.applyThemeFreeMax,
            2
        )
        return freeDisplayTimes >= freeDisplayMaxTimes
    }

    /**
     * Delegates to `ApplyForFreeDialog`. Only an APPLIED outcome is passed through, and only then
     * is the campaign's last display time updated. Every other outcome becomes AD_NOT_DISPLAYED.
     */
    private fun applyForFree() {
        logDebug("go apply4free")
        ApplyForFreeDialog(activity, from, preview).showThen(false) {
            logDebug("apply4free -> " + it)
            if (it == IConfigBridge.Status.APPLIED) {
                onResult(IConfigBridge.Status.APPLIED)
                configs.updateCampaignLastDisplayTime("apply_4_free")
            } else {
                onResult(IConfigBridge.Status.AD_NOT_DISPLAYED)
            }
        }
    }

    /**
     * Converts a non-purchase dismissal into a result, checking branches in order. APPLIED goes
     * through an interstitial when the remote flag is on. FAILED and CAMPAIGN_DISPLAYED pass
     * straight through. Any other state (NONE, LOADING, LOADED, WATCHED, REWARDED) tries free
     * apply, then an interstitial, then falls back to AD_NOT_DISPLAYED.
     */
    private fun routeByStatus() {
        logDebug("showAds: " + status)

        val shouldDisplayAdNotEarning =
            RemoteConfigHelper().getBoolean(RemoteConfigHelper.shouldDisplayAdNotEarningPts)
        when {
            status == IConfigBridge.Status.APPLIED -> {
                if (shouldDisplayAdNotEarning) showInterstitialAd() else onResult(IConfigBridge.Status.APPLIED)
            }
            status == IConfigBridge.Status.FAILED -> {
                onResult(IConfigBridge.Status.FAILED)
            }

            status == IConfigBridge.Status.CAMPAIGN_DISPLAYED -> {
                onResult(IConfigBridge.Status.CAMPAIGN_DISPLAYED)
            }

            canApplyForFree() -> {
                applyForFree()
            }
            // Here the ad is shown even though nothing was earned, so on close `onResult` receives
            // the non-applied `status`, such as LOADED.
            shouldDisplayAdNotEarning -> {
                showInterstitialAd()
            }
            else -> onResult(IConfigBridge.Status.AD_NOT_DISPLAYED)
        }
    }


    /**
     * Free apply requires three things: `freeApplyEnabled` is set, `from` is not one of the five
     * excluded sources, and the remote switch, which defaults to true, is on.
     */
    open fun canApplyForFree(): Boolean {

        val notForFrom = when (from) {
            "keyboard", "unlock1", "unlock2", "EP", "removeAd" -> true
            else -> false
        }
        return freeApplyEnabled
                && !notForFrom
                && RemoteConfigHelper().getSuffixedBoolean(
            context,
            RemoteConfigHelper.enableApplyThemeFree,
            true
        )
    }

    /**
     * Returns this so the call can be chained before `showWithCallback`.
     */
    fun disableAutoApply(): EarnPointsDialog {
        freeApplyEnabled = false
        return this
    }

    /**
     * Logs a show event per source. Once the free-apply display limit is reached, the dialog
     * layout is skipped entirely and the free-apply dialog opens instead. Otherwise the layout is
     * chosen from `from`, with unknown sources getting the theme layout.
     */
    open fun showDialog() {
        EventTracker.logEvent(
            activity,
            "f_" + from + "_show"
        )

        logDebug("doShow")

        if (canApplyForFree() && isDisplayLimitReached()) {
            applyForFree()
            return
        }

        when (from) {
            "removeAd" -> setContentLayout(R.layout.dialog_remove_ad_by_ad)
            "plugin1" -> setContentLayout(R.layout.dialog_earn_point_4_plugins_v3)
            "plugin2" -> setContentLayout(R.layout.dialog_earn_point_4_plugins_v3)
            "unlock1" -> setContentLayout(R.layout.dialog_earn_point_4_the_other_plugin)
            "unlock2" -> setContentLayout(R.layout.dialog_earn_point_4_the_other_plugin)
            "EP" -> setContentLayout(R.layout.dialog_earn_point_to_unlock)
            "keyboard" -> setContentLayout(R.layout.dialog_earn_point_4_keyboard)
            "applyKeyboard" -> setContentLayout(R.layout.dialog_loading_rewarded_ads)
            else -> setContentLayout(R.layout.dialog_earn_point_4_themes)
        }

        if ("removeAd" == from) {
            // The remove-ads text is filled with the remote ad-free period in hours, which
            // defaults to `hoursInDay`.
            findViewById<TextView>(R.id.watch_ad_tv)?.text = Html.fromHtml(
                context.resources.getString(
                    R.string.remove_ads_by_watching_ads,
                    RemoteConfigHelper().getSuffixedInt(
                        context,
                        RemoteConfigHelper.removeAdPeriodHour,
                        RemoteConfigHelper.hoursInDay
                    )
                )
            )
        }

        // Slides the preview in from 100dp to the left, back to its resting position over 300 ms,
        // while fading it to full opacity.
        findViewById<ImageView>(R.id.theme_screenshot)?.let {
            WrapImageLoader.getInstance().displayImage(preview, it)
            it.translationX = DisplayUtil.dip2px(context, -100.0f)
            it.animate().apply {
                alpha(1.0f)
                translationX(0.0f)
                duration = 300
                interpolator = DecelerateInterpolator()
            }.start()
        }


        if ("EP" == from) {
            findViewById<TextView>(R.id.hint_tv)?.apply {
                text = Html.fromHtml(
                    context.getString(
                        R.string.unlock_widget_watching_ad,
                        UnlockHints.info.getHint()
                    )
                )
            }
        }

        // Plugin sources show the current wallpaper behind two plugin slots. The slot not being
        // unlocked shows its installed plugin icon, and the target slot animates in the preview.
        if (from in arrayOf("plugin1", "plugin2", "unlock1", "unlock2")) {
            val preferences = AppPreferences(activity)
            val packageName = activity.packageName
            val packageValue = preferences.getPackageValue(packageName)
            val pluginSettings = PluginSettings(activity)

            val wallpaper = findViewById<ImageView>(R.id.wallpaper)
            // The stored package value is treated as a color int when it parses as one, and as an
            // image source for the loader otherwise.
            try {
                val packageValueColor = packageValue.toInt()
                wallpaper?.setImageDrawable(ColorDrawable(packageValueColor))
            } catch (e: Exception) {
                WrapImageLoader.getInstance().displayImage(packageValue, wallpaper)
            }

            var fromView: ImageView
            var to: ImageView
            val right: Float
            val slot: Int
            // plugin1 and unlock1 target the `plugin1` view, which slides in from -100dp, while
            // `plugin2` shows slot 2's icon. The other sources mirror this with slot 1 and +100dp.
            // The `!!` calls rely on these layouts containing both views.
            if ("plugin1" == from || "unlock1" == from) {
                slot = 2
                fromView = findViewById<ImageView>(R.id.plugin2)!!
                to = findViewById<ImageView>(R.id.plugin1)!!
                right = -100f
            } else {
                slot = 1
                fromView = findViewById<ImageView>(R.id.plugin1)!!
                to = findViewById<ImageView>(R.id.plugin2)!!
                right = 100f
            }
            var slotId = pluginSettings.getSlot(slot)
            slotId = resolveSlotId(slot, slotId)
            val drawableRes = PluginRegistry.getPluginIcon(slotId)
            fromView.setImageResource(drawableRes)

            WrapImageLoader.getInstance().displayImage(preview, to)
            to.translationX = DisplayUtil.dip2px(context, right)
            to.animate().apply {
                alpha(1.0f)
                translationX(0.0f)
                duration = 300
                interpolator = DecelerateInterpolator()
            }.start()

        }

        // Buttons are bound before `updateViews`. The applyKeyboard source then starts loading
        // straight away, which also sets `status` to LOADING.
        bindButtons()
        updateViews()

        if ("applyKeyboard" == from) {
            startLoading()
        }
    }

    /**
     * Sets the callback before showing, because `showDialog` may report through `applyForFree`
     * without displaying this dialog at all.
     */
    fun showWithCallback(then: (IConfigBridge.Status) -> kotlin.Unit) {
        onResult = then
        showDialog()
    }

    /**
     * After the label animation finishes, the earn button is re-enabled and its listener replaced.
     * A click now marks APPLIED and dismisses, instead of opening the earn-points flow bound in
     * `bindButtons`.
     */
    fun setButtonText(string: Int = R.string.apply) {
        findViewById<CodingTextView>(R.id.button_ctv)?.animateText(
            context.getString(string),
            CodingTextView.Effect.defaultEffect(),
            object : CodingTextView.Callback {

                override fun onFinished() {
                    findViewById<View>(R.id.btn_earn_points)?.isEnabled = true
                    findViewById<View>(R.id.btn_earn_points)
                        ?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                status = IConfigBridge.Status.APPLIED
                                onDismiss()
                            }
                        })
                }
            })
    }

    fun getPreview(): String {
        return preview
    }

    fun bindButtons() {
        findViewById<View>(R.id.btn_earn_points)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openEarnPoints()
            }
        })

        // Only a single or VIP purchase marks PURCHASED and dismisses. Any other purchase result
        // leaves this dialog open and `status` unchanged.
        findViewById<View>(R.id.btn_go_premium)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                PremiumDialog.showPurchase(
                    activity,
                    from,
                    preview
                ) { result: PurchaseManager.PurchaseResult ->
                    if (result == PurchaseManager.PurchaseResult.PURCHASED_SINGLE || result == PurchaseManager.PurchaseResult.PURCHASED_VIP) {
                        status = IConfigBridge.Status.PURCHASED
                        this@EarnPointsDialog.onDismiss()
                    }
                }
            }
        })

        findViewById<View>(R.id.btn_cancel)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                onDismiss()
            }
        })
    }

    /**
     * A purchase is reported as-is and skips `routeByStatus`, so no interstitial or free-apply
     * step follows a purchase.
     */
    override fun onDismiss() {
        super.onDismiss()
        logDebug("on dismiss -> " + status)
        if (status == IConfigBridge.Status.PURCHASED)
            onResult(status)
        else
            routeByStatus()
    }


    override fun startLoading() {
        status = IConfigBridge.Status.LOADING
        super.startLoading()
    }

    override fun onFailed() {
        status = IConfigBridge.Status.FAILED
        super.onFailed()
    }

    override fun onCampaignDisplayed() {
        status = IConfigBridge.Status.CAMPAIGN_DISPLAYED
        super.onCampaignDisplayed()
    }

    /**
     * For applyKeyboard, watching without a reward dismisses with WATCHED, which `routeByStatus`
     * handles through its fallback branches. Other sources stay open and show a one-time "not
     * finished" hint.
     */
    override fun onWatched() {
        super.onWatched()

        status = IConfigBridge.Status.WATCHED
        if ("applyKeyboard" == from) {
            onDismiss()
        } else {
            if (!hintShown) {
                hintShown = true
                findViewById<CodingTextView>(R.id.hint_ctv)?.animateText(
                    context.getString(R.string.reward_not_finish),
                    CodingTextView.Effect.defaultEffect(),
                    EmptyCallback
                )
            }
        }
    }

    /**
     * REWARDED is overwritten with APPLIED on every path that dismisses here. The applyKeyboard
     * and removeAd sources, and any source with remote auto-apply on, dismiss at once. Otherwise
     * the user must press the relabelled button.
     */
    override fun onRewarded() {
        status = IConfigBridge.Status.REWARDED

        if ("applyKeyboard" == from) {
            status = IConfigBridge.Status.APPLIED
            onDismiss()
        } else if ("removeAd" == from) {
            // The confirmation dialog is shown before its text view is filled, and it stays up
            // after this dialog is dismissed until OK is pressed.
            val alert = Dialog(context, R.style.MGDialog)
            alert.setContentView(R.layout.dialog_ads_removed_by_ads)
            alert.show()
            (alert.findViewById<View>(R.id.console_ad_removed_tv) as TextView).text =
                Html.fromHtml(
                    context.getString(
                        R.string.msg_console_ad_removed,
                        RemoteConfigHelper().getSuffixedInt(
                            context,
                            RemoteConfigHelper.removeAdPeriodHour,
                            RemoteConfigHelper.hoursInDay
                        )
                    )
                )
            alert.findViewById<View>(R.id.btn_ok).setOnClickListener(DismissClickListener(alert))
            status = IConfigBridge.Status.APPLIED
            onDismiss()
        } else {
            val autoApply = RemoteConfigHelper().getBoolean(RemoteConfigHelper.epAutoApply)
            if (autoApply) {
                status = IConfigBridge.Status.APPLIED
                onDismiss()
            } else {
                // The earn button stays disabled while the hint animates. It is re-enabled by
                // `setButtonText`, which runs after the hint finishes or immediately when there is
                // no hint view.
                findViewById<View>(R.id.btn_earn_points)?.isEnabled = false
                findViewById<CodingTextView>(R.id.hint_ctv)?.let {
                    it.animateText(
                        context.getString(R.string.ready_to_apply),
                        CodingTextView.Effect.defaultEffect(),
                        object : CodingTextView.Callback {

                            override fun onFinished() {
                                setButtonText()
                            }
                        })
                } ?: run {
                    setButtonText()
                }
            }
        }
    }

    /**
     * Once the reward ad has loaded, an interstitial is preloaded as well, unless one is already
     * loaded or the ad policy declines. This is so that `routeByStatus` has one ready at
     * dismissal.
     */
    override fun onLoaded() {
        super.onLoaded()

        status = IConfigBridge.Status.LOADED
        if (!isInterstitialLoaded() && AdPolicy.rules.shouldLoad(
                getAdContext(),
                AdConfig.getAdIndex()
            )
        ) {
            logDebug("load interstitial ad")
            loadInterstitial()
        }
    }
}
