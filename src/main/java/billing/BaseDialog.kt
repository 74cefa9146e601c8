package billing

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.ss.a2is.termux.R
import com.ss.berris.ads.AdConfig
import com.ss.berris.impl.AppPreferences
import com.ss.common.Logger
import com.ss.common.ads.AdManager
import com.ss.common.ads.RewardedAd
import com.ss.common.ads.RewardedListener

/**
 * An unlock dialog over a rewarded ad. The earn button loads the ad (onLoad, startLoading, onLoaded,
 * onReady) and shows it; a watch to the end reports onCompleted and onRewarded, a close before the end
 * onWatched, a failed load onFailed. A dialog that counts ads (countsWatchedAds) is told onWatched for each
 * ad watched to its reward and nothing for one closed early. Back and the cancel button end in onDismiss.
 */
open class BaseDialog(
    val activity: Activity,
    val from: String,
    private val cancelable: Boolean,
    styleRes: Int,
    val isExternal: Boolean
) : Dialog(activity, styleRes) {

    private var displayLogo = false
    private var closeable = true
    private var rewardedAd: RewardedAd? = null
    /**
     * This changes what onClosed reports: counting dialogs hear onWatched only for a rewarded ad.
     */
    open val countsWatchedAds = false

    /**
     * This form is never cancelable and uses MGDialog, so back only closes it through handleBack.
     */
    constructor(activity: Activity, from: String, displayLogo: Boolean = false) :
            this(activity, from, false, R.style.MGDialog, false) {
        this.displayLogo = displayLogo
    }

    fun <T : View> findView(id: Int): T? = findViewById(id)

    fun logDebug(msg: String) {
        Logger.d("BaseDialog@$from", msg)
    }

    /**
     * Sets the layout and shows the dialog.
     */
    fun setContentLayout(layout: Int) {
        setContentView(layout)
        setupDialog()
    }

    fun setupDialog() {
        // Cancelable only while both the constructor and setCloseable allow it.
        setCancelable(cancelable && closeable)
        findViewById<View>(R.id.logo)?.visibility = if (displayLogo) View.VISIBLE else View.GONE
        // Calling setupDialog again only reapplies the settings; the dialog is never shown twice.
        if (!isShowing) show()
    }

    fun setCloseable(closeable: Boolean) {
        this.closeable = closeable
        setCancelable(cancelable && closeable)
    }

    /**
     * Replaces Dialog's own cancel on back, so a dialog that is not closeable ignores back.
     */
    override fun onBackPressed() {
        handleBack()
    }

    open fun handleBack() {
        if (closeable) onDismiss()
    }

    open fun onDismiss() {
        dismissDialog()
    }

    fun dismissDialog() {
        // The ad is destroyed and cleared first, so a second dismissDialog does not destroy it
        // again.
        rewardedAd?.destroy(activity)
        rewardedAd = null
        if (isShowing) dismiss()
    }

    fun isPremium(): Boolean = AppPreferences(activity).isPremiumVip()

    fun isUnlocked(): Boolean = isPremium()

    fun setLayout(layout: Int) {
        setContentView(layout)
    }

    fun getAdContext(): Context = activity

    /**
     * The base dialog holds no interstitial of its own.
     */
    open fun isInterstitialLoaded(): Boolean = false

    /**
     * The premium button is hidden from a premium user.
     */
    fun updateViews() {
        findViewById<View>(R.id.btn_go_premium)?.visibility = if (isPremium()) View.GONE else View.VISIBLE
    }

    fun updateHint() {
        findViewById<View>(R.id.hint_ctv)?.visibility = View.VISIBLE
    }

    fun openEarnPoints() {
        EventTracker.logEvent(activity, "f_${from}_earn")
        showRewardedAd()
    }

    fun showRewardedAd() {
        onLoad()
        startLoading()
    }

    /**
     * The goal of the dialog is reached.
     */
    fun complete() {
        onCompleted()
        onRewarded()
    }

    open fun startLoading() {
        // The earn button stays disabled until the load ends, so a second tap cannot start another
        // load.
        findViewById<View>(R.id.btn_earn_points)?.isEnabled = false
        findViewById<View>(R.id.progress_earn_point)?.visibility = View.VISIBLE
        onLoadStarted()
        // With no rewarded ad available the dialog fails at once, and onFailed dismisses it.
        val ad = AdManager.rewarded() ?: return onFailed()
        rewardedAd = ad
        ad.load(activity, AdConfig.getAdId(activity, AdConfig.defaultAdIndex()), object : RewardedListener {
            // Set per load by onRewarded and read on close; the reward itself is reported only
            // when the ad closes.
            private var rewarded = false

            override fun onStarted() {
                logDebug("rewarded started")
            }

            override fun onRewarded(amount: Int) {
                rewarded = true
            }

            override fun onCompleted() {
                this@BaseDialog.onCompleted()
            }

            override fun onFailedToLoad(code: Int) {
                logDebug("rewarded failed: $code")
                stopLoading()
                onFailed()
            }

            override fun onLoaded() {
                stopLoading()
                this@BaseDialog.onLoaded()
                onReady()
                // An ad that loaded but refused to show counts as a failure.
                if (!ad.show()) onFailed()
            }

            override fun onClosed() {
                // Dialogs that do not count ads hear onRewarded for a watched ad and onWatched for
                // one closed early.
                if (countsWatchedAds) { if (rewarded) onWatched() }
                else if (rewarded) this@BaseDialog.onRewarded() else onWatched()
            }
        })
    }

    private fun stopLoading() {
        findViewById<View>(R.id.btn_earn_points)?.isEnabled = true
        findViewById<View>(R.id.progress_earn_point)?.visibility = View.GONE
    }

    open fun onLoad() {
        EventTracker.logEvent(activity, "f_${from}_load")
    }

    open fun onLoadStarted() {}

    open fun onLoaded() {
        EventTracker.logEvent(activity, "f_${from}_loaded")
    }

    open fun onReady() {}

    open fun onCompleted() {}

    open fun onRewarded() {
        EventTracker.logEvent(activity, "f_${from}_getRewards")
    }

    open fun onWatched() {
        EventTracker.logEvent(activity, "f_${from}_watched")
    }

    /**
     * No ad could be had: the dialog closes.
     */
    open fun onFailed() {
        EventTracker.logEvent(activity, "f_${from}_failed")
        // Failing always closes the dialog, through any onDismiss override.
        onDismiss()
    }

    open fun onCampaignDisplayed() {
        onDismiss()
    }
}
