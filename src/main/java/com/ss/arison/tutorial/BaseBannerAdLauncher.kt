/*
 * Loads a banner ad when the feed ad is skipped, shows it in the launcher's placeholder view
 * inside a console-themed wrapper, and reloads it on a remote-configured timer. onFeedAdSkipped
 * checks the time gap through shouldShowAd, and loadBannerAd creates and loads a banner whose
 * listener passes the first successful load to a callback. displayOrDefer then either shows the
 * banner through displayBanner or, while paused, parks it in pendingBanner for onAdResumed or the
 * next skip. displayBanner ends by calling scheduleReload, which starts the cycle again. The flags
 * loading, failed and reloading are shared by loadBannerAd and its listener, and each load resets
 * them.
 */
package com.ss.arison.tutorial

import android.view.View
import android.view.ViewGroup
import com.ss.arison.console.ConsoleThemeFactory
import com.ss.berris.IPremium
import com.ss.berris.ads.AdConfig
import com.ss.berris.analytics.Analytics
import com.ss.berris.flags.FlagHolder
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.DefaultApplication
import com.ss.common.Logger
import com.ss.common.ads.AdManager
import com.ss.common.ads.BannerAd
import analytics.firebase.RemoteConfigHelper

abstract class BaseBannerAdLauncher : BaseFeedAdLauncher() {
    /**
     * Banner that loaded while the launcher was paused; onAdResumed or onFeedAdSkipped shows it
     * once and then clears it, and every new load also clears it.
     */
    private var pendingBanner: BannerAd? = null
    /**
     * Banner held by the reload-mode-1 path until its delayed display; within this class only
     * onDestroy destroys it.
     */
    private var retainedBanner: BannerAd? = null
    /**
     * Latest banner created by loadBannerAd; its listener drives the loading flags.
     */
    private var currentBanner: BannerAd? = null
    // The banner whose view is in the placeholder; it is destroyed when another one replaces it
    private var shownBanner: BannerAd? = null

    // Seconds to wait before reloading the banner; 0 or less disables reloading
    private val retainDuration = getRemoteConfig().getInt(RemoteConfigHelper.adBannerReload)

    /**
     * Tag of pendingBanner; it is shown with the suffix "1" on resume or "2" on a feed skip.
     */
    private var pendingTag: String = ""

    /**
     * True from the start of a load until it loads or fails; any loadBannerAd call made in between
     * is dropped.
     */
    private var loading = false
    // Set once a banner has loaded, so later loads count as reloads
    private var reloading = false
    /**
     * Set by the first display; after that shouldShowAd uses the banner gap and the visible
     * counter instead of the ad space's own interval.
     */
    private var hasDialogAdDisplayed = false
    /**
     * Only tells onPause whether to report a cancelled reload; the runnable is removed either way.
     */
    private var hasReloadScheduled = false

    /**
     * Lets the listener act only on the first error of each load.
     */
    private var failed = false

    /**
     * Counts shouldShowAd checks made after a display; when it reaches the remote maximum it
     * resets and that check gets a zero gap.
     */
    private var visibleCountForReload = 0

    private var adSpace = AdConfig.defaultAdSpace()

    override fun onPremiumChangedEvent(event: FlagHolder) {
        super.onPremiumChangedEvent(event)

        // Only the placeholder is emptied and hidden; the banner objects stay held until
        // onDestroy.
        if (event.isPremium()) {
            val view = getPlaceholderView()
            view?.removeAllViews()
            view?.setVisibility(View.GONE)
        }
    }

    /**
     * The loading type tags the analytics events and, through the default ReloadCallback, decides
     * when the loaded banner is shown. Until the application is initiated, the call retries every
     * second with the same callback.
     */
    private fun loadBannerAd(
        loadingType: String,
        callback: (banner: BannerAd) -> Unit = ReloadCallback(this, loadingType)
    ) {
        val hub = DefaultApplication.getInstance()
        if (!hub.isInitiated) {
            logWinAd("not inited, wait for 1s")
            handler.postDelayed({
                loadBannerAd(loadingType, callback)
            }, 1000L)
            return
        }

        if (loading) {
            logWinAd("ad is being loaded")
            return
        }

        // Reset for each load so that the new banner's first onAdLoaded reaches the callback
        // instead of counting as a reload.
        reloading = false
        failed = false
        loading = true
        logWinAd("loadBannerAd $adSpace")

        pendingBanner = null
        getAdStats().logLoad(adSpace)

        currentBanner = AdManager.createBannerAd()
        // AdManager gave no banner, so the loading flag is released and a later call can try
        // again.
        if (currentBanner == null) {
            logWinAd("null")
            loading = false
            onAdUnavailable()
            return
        }

        reportAnalytics(loadingType)

        currentBanner!!.setup(that, AdConfig.getPlacement(that, adSpace))
        currentBanner!!.setListener(object : BannerAd.Listener {
            override fun onError(ad: BannerAd?, error: String?) {
                if (failed) {
                    logWinAd("ad has already failed!")
                    return
                }

                reportAnalytics("${loadingType}_error")
                failed = true
                loading = false
                logWinAd("onError:$error")
                getAdStats().logError(adSpace, error ?: "NULL")
                // An error after this banner has already loaded once can start a fresh "reload2"
                // load with the same callback if the remote flag allows it; an error on a first
                // load goes straight to onAdUnavailable.
                if (reloading) {
                    val key = RemoteConfigHelper.reloadBannerReError
                    if (getRemoteConfig().getBoolean(key)) {
                        loadBannerAd(
                            "reload2",
                            callback
                        )
                    } else {
                        onAdUnavailable()
                    }
                } else {
                    onAdUnavailable()
                }
            }

            override fun onAdLoaded(ad: BannerAd?) {
                reportAnalytics("${loadingType}_loaded")

                // Later loads of the same banner are only logged; the callback is not called
                // again, so the view already shown stays as it is.
                if (reloading) {
                    reportAnalytics("${loadingType}_reloaded")
                    logWinAd("reload")
                    getAdStats().logReloaded(adSpace)
                    return
                }

                loading = false
                reloading = true
                logWinAd("onAdLoaded:")
                getAdStats().logLoaded(adSpace)

                if (ad != null) {
                    callback.invoke(ad)
                }
            }

            override fun onAdClicked(ad: BannerAd?) {
                getAdStats().logClick(adSpace)
            }
        })
        currentBanner!!.load()
    }

    private fun reportAnalytics(key: String) {
        Analytics.logEvent(this, "Mo3N", key)
    }

    private fun logWinAd(s: String) {
        Logger.d("WinAd@Banner", s)
    }

    /**
     * With retainDuration 30 and mode 1, a new banner loads at once and ReloadCallback shows it 30
     * s later; any other mode posts reloadRunnable to load after 30 s. A duration of 0 or less
     * does nothing.
     */
    private fun scheduleReload() {
        if (retainDuration > 0) {

            if (getReloadMode() == 1) {
                loadBannerAd("reload1")
            } else {
                reportAnalytics("sc_reload")

                hasReloadScheduled = true
                handler.postDelayed(reloadRunnable, retainDuration * 1000L)
            }
        }
    }

    /**
     * While paused, a newer banner replaces any earlier pending one and its tag.
     */
    private fun displayOrDefer(tag: String, sp: BannerAd) {
        if (!paused) {
            displayBanner(tag, sp)
        } else {
            reportAnalytics("${tag}_paused")

            pendingTag = tag
            pendingBanner = sp

            getAdStats().logDeferred(adSpace)
        }
    }

    private fun displayBanner(tag: String, spc: BannerAd) {
        // Polls once a second until the subclass is ready, keeping the same tag and banner.
        if (!isReadyToDisplay()) {
            handler.postDelayed({
                displayBanner(tag, spc)
            }, 1000L)
            return
        }

        // A blocked ad is dropped here, before scheduleReload, so no reload follows it.
        if (isAdBlocked()) {
            return
        }

        reportAnalytics("${tag}_display")

        val hideTime = System.currentTimeMillis()

        val adSpaceCampaign = "ad_space_$adSpace"
        // shouldShowAd measures the display gap from this recorded time.
        configurations.updateCampaignLastDisplayTime(adSpaceCampaign)
        getAdStats().logDisplay(adSpace)
        hasDialogAdDisplayed = true
        logWinAd("do display: $adSpace")
        val view = spc.getView(that, ImpressionCallback(this, tag))

        if (view != null) {
            val v = getPlaceholderView()
            v?.removeAllViews()
            // The previous banner is destroyed only when it differs from this one, so showing the
            // same banner again keeps it alive.
            if (shownBanner != spc) shownBanner?.destroy()
            shownBanner = spc
            val adStyle = ConsoleThemeFactory.create(configurations.getConsoleStyle())
            // Dismissing clears the placeholder, destroys this banner and prompts premium with
            // "bannerAd", which promptPremium treats as a reason not to load another banner.
            val dismiss = DismissCallback(this, v, spc)
            adStyle.setLauncher(this)
            val adView = adStyle.inflate(that, v, false)
            adStyle.setTypeface(typeface)
            adStyle.setTextColor(themeTextColor)
            adStyle.setAdView(
                view,
                "SPONSORED",
                dismiss
            )

            val noopAction = NoopAction
            adStyle.setOnAction(noopAction)

            v?.addView(adView)
            v?.setVisibility(View.VISIBLE)
        } else {
            logWinAd("view is null")
            getAdStats().logError(adSpace, "nil")
        }

        // Runs even when the view was null, so the reload cycle goes on.
        scheduleReload()
    }

    private fun shouldShowAd(): Boolean {
        val place = getPlaceholderView()
        if (place == null) {
            logWinAd("place holder == null")
            return false
        }

        // The host must implement IPremium, or this cast throws.
        val premium = that as IPremium
        val purchased = premium.isPremium()
        if (purchased) return false

        val type = adSpace

        val maxVisibleCount = getRemoteConfig().getInt(RemoteConfigHelper.adBannerMaxVisible)
        // The interval is in minutes. With a maximum of 3 after a display, checks 1 and 2 use
        // adGapBanner, and the third resets the counter and uses 0.
        val interval = if (hasDialogAdDisplayed) {
            visibleCountForReload++
            if (visibleCountForReload < maxVisibleCount) {
                getRemoteConfig().getInt(RemoteConfigHelper.adGapBanner)
            } else {
                visibleCountForReload = 0
                0
            }
        } else {
            if (!AppInfoHelper.isAdIntervalWaived()) {
                AdConfig.getInterval(type)
            } else 0
        }

        val campaignLastDisplayFlag = "ad_space_$type"
        var lastDisplay = configurations.getCampaignLastDisplayTime(
            campaignLastDisplayFlag,
            0L
        )
        // The first check ever for this space records the current time, so length is 0 and the ad
        // passes only if the interval is 0 or less.
        if (lastDisplay == 0L) {
            lastDisplay = System.currentTimeMillis()
            configurations.updateCampaignLastDisplayTime(campaignLastDisplayFlag)
        }
        // Whole minutes by integer division: 150 000 ms gives 2, so an interval of 3 still blocks
        // the ad.
        val length = (System.currentTimeMillis() - lastDisplay) / 1000 / 60L

        val display = AdConfig.isEnabled(type)
        val available = !purchased && display && length >= interval

        logWinAd(
            "ad available: blocked[" +
                    purchased +
                    "], type[" +
                    type +
                    "], visible[" +
                    visibleCountForReload +
                    "], MAX[" +
                    maxVisibleCount +
                    "], hasDialogAdDisplayed[" +
                    hasDialogAdDisplayed +
                    "], enabled[" +
                    display +
                    "], length[" +
                    length +
                    "], interval[" +
                    interval +
                    "] -> " + available
        )

        return available
    }

    open fun getPlaceholderView(): ViewGroup? = null

    override fun onFeedAdSkipped() {
        logWinAd("feedAdNotAvailable")
        // A hold stops everything. A pending banner is shown without a new request. Otherwise a
        // new load starts only if shouldShowAd allows it.
        if (isAdOnHold()) {
            logWinAd("disable ad on hold")
        } else if (pendingBanner != null) {
            displayBanner("${pendingTag}2", pendingBanner!!)
            pendingBanner = null
        } else {
            getAdStats().logRequest(AdConfig.defaultAdSpace())

            if (shouldShowAd()) {
                loadBannerAd("load")
            }
        }
    }

    override fun promptPremium(from: String) {
        super.promptPremium(from)

        // The banner's own dismissal passes "bannerAd", so a banner the user just closed is not
        // requested again.
        if ("bannerAd" == from) return

        val key = RemoteConfigHelper.loadBannerOnFClosed
        if (getRemoteConfig().getBoolean(key)) {
            onFeedAdSkipped()
        }
    }

    override fun onAdResumed() {
        logWinAd("onResumeLoadOrDisplayAd")

        if (pendingBanner != null) {
            logWinAd("bannerAd != null")
            displayBanner("${pendingTag}1", pendingBanner!!)
            pendingBanner = null
        }
    }

    /**
     * Posted by scheduleReload and removed by onPause.
     */
    private val reloadRunnable = Runnable {
        hasReloadScheduled = false
        loadBannerAd("reload0")
    }

    abstract fun isReadyToDisplay(): Boolean

    private inner class ReloadCallback(
        private val launcher: BaseBannerAdLauncher,
        private val tag: String
    ) : (BannerAd) -> Unit {
        override fun invoke(p1: BannerAd) {
            // A banner loaded by scheduleReload's mode 1 ("reload1") is held and shown after the
            // retain duration; any other is shown now.
            if ("reload1" == tag && launcher.getReloadMode() == 1) {
                launcher.retainedBanner = p1
                launcher.reportAnalytics("sc_redisplay")
                handler.postDelayed(DelayedDisplayTask(this, p1), launcher.retainDuration * 1000L)
            } else {
                launcher.displayOrDefer(tag, p1)
            }
        }

        /**
         * Checks isAdSuppressed when it runs, not when it is posted; if the launcher is paused by
         * then, displayOrDefer parks the banner.
         */
        private inner class DelayedDisplayTask(private val owner: ReloadCallback, private val banner: BannerAd) : Runnable {
            override fun run() {
                if (!owner.launcher.isAdSuppressed) {
                    owner.launcher.displayOrDefer(owner.tag, banner)
                }
            }
        }
    }

    private object NoopAction : () -> Unit {
        fun doNothing() {}

        override fun invoke() = doNothing()
    }

    /**
     * Reports each impression under the tag the banner was displayed with.
     */
    private inner class ImpressionCallback(private val owner: BaseBannerAdLauncher, private val tag: String) : () -> Unit {
        override fun invoke() {
            owner.reportAnalytics("${tag}_impression")
        }
    }

    private inner class DismissCallback(
        private val owner: BaseBannerAdLauncher,
        private val group: ViewGroup?,
        private val banner: BannerAd
    ) : () -> Unit {
        override fun invoke() {
            group?.removeAllViews()
            group?.setVisibility(View.GONE)
            banner.destroy()
            owner.promptPremium("bannerAd")
        }
    }

    protected fun onDelayElapsed(elapsed: Long) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each banner reference still held is destroyed; a banner held in more than one field gets
        // destroy called more than once.
        currentBanner?.destroy()
        pendingBanner?.destroy()
        retainedBanner?.destroy()
        shownBanner?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Loads that finish after this point are deferred through displayOrDefer. Only
        // reloadRunnable is removed, so a pending DelayedDisplayTask still runs and parks its
        // banner.
        paused = true
        if (hasReloadScheduled) {
            reportAnalytics("reload_cancelled")
            hasReloadScheduled = false
        }
        handler.removeCallbacks(reloadRunnable)
    }
}
