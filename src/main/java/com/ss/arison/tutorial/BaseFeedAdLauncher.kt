/*
 * Drives feed ads for an overlay launcher. On each resume it either shows an ad held back during a
 * pause, or checks whether the ad space's wait has passed and requests a feed ad, or else tells
 * the subclass the ad was skipped. A loaded ad passes from requestFeedAd's listener through
 * reshowFeedAdLoaded to displayFeedAd. That method shows the ad in an overlay, stamps the space's
 * last display time and calls scheduleReload, so the display and reload cycle repeats while ads
 * keep loading. The shared flags and the handler tie these steps together, and onDestroy clears
 * the handler. Launch events load interstitials, and closing a feed overlay or an interstitial may
 * open a premium purchase prompt.
 */
package com.ss.arison.tutorial

import android.os.Bundle
import android.os.Handler
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.arison.BaseOverlayLauncher
import com.ss.berris.IPremium
import com.ss.berris.LaunchInfo
import com.ss.berris.ads.AdConfig
import com.ss.berris.analytics.AdAnalysis
import com.ss.berris.analytics.Analytics
import com.ss.berris.flags.FlagHolder
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.DefaultApplication
import com.ss.common.Logger
import com.ss.common.ads.AdInstance
import com.ss.common.ads.AdManager
import com.ss.common.ads.InterstitialAd
import analytics.firebase.RemoteConfigHelper
import org.greenrobot.eventbus.Subscribe

abstract class BaseFeedAdLauncher : BaseOverlayLauncher() {


    /**
     * True from the start of a feed ad request until its listener reports loaded or error. While
     * it is true, further requests return without calling either callback.
     */
    private var adLoading: Boolean = false
    /**
     * The overlay now showing a feed ad. It is dismissed before a new one is shown, on an ad
     * click, and when an enabled FlagHolder event arrives.
     */
    private var feedOverlay: Overlay? = null
    /**
     * Set when a feed ad is displayed and cleared when its overlay closes. While it is set,
     * isAdAvailable uses the MAX/RELOAD counting instead of the space's own interval.
     */
    private var dialogAdDisplayed: Boolean = false
    protected val flagP = false
    lateinit var adAnalysis: AdAnalysis
    /**
     * Space of the last loaded feed ad. showOrDefer uses it for the display and for the pending
     * analytics.
     */
    private var currentAdSpace: Int = 0
    /**
     * A loaded feed ad held while paused, with pendingKey as its report key. onResume shows it,
     * and a new request clears it.
     */
    private var pendingAd: AdInstance? = null
    private var reshowAd: AdInstance? = null

    val settings = RemoteConfigHelper()
    private var pendingKey: String = ""

    /**
     * Read once when the launcher is built. A value of zero or less turns off reloading after a
     * display.
     */
    private val reloadDelaySeconds = settings.getInt(RemoteConfigHelper.adWindowReload)
    val handler = Handler()
    /**
     * Counts isAdAvailable checks made after a feed ad was displayed. It wraps to zero on reaching
     * MAX.
     */
    private var loadCount = 0

    // Shows the ad right away, or keeps it until the next resume while paused
    private fun showOrDefer(key: String, ad: AdInstance) {
        if (!paused) {
            displayFeedAd(key, currentAdSpace, ad)
        } else {
            reportAnalytics(key + "_paused")
            pendingKey = key
            pendingAd = ad
            adAnalysis.onPending(currentAdSpace)
        }
    }

    /**
     * True only while reloadRunnable is posted, so onPause reports a cancellation only when a
     * reload was pending.
     */
    private var reloadScheduled: Boolean = false
    private val reloadRunnable = Runnable {
        reloadScheduled = false
        loadFeedAd("reload0")
    }

    private fun logWinAd(msg: String) {
        Logger.d("WinAd@Win", msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // adAnalysis is lateinit and is created here, so no request or display path may run before
        // onCreate.
        adAnalysis = AdAnalysis(that)
    }

    override fun onDestroy() {
        super.onDestroy()

        pendingAd?.destroy()
        reshowAd?.destroy()
        // queued init retries and delayed re-shows would act on the destroyed screen
        handler.removeCallbacksAndMessages(null)

    }

    /**
     * Mode 1 loads the next ad right after a display and delays showing it. Any other value delays
     * the load instead.
     */
    private val reloadMode: Int = settings.getInt(RemoteConfigHelper.adReloadMethod)

    override fun onPause() {
        super.onPause()

        if (reloadScheduled) {
            reportAnalytics("reload_cancelled")
            reloadScheduled = false
        }

        // The delayed reload is dropped so nothing loads while paused, and the next onResume
        // decides again through isAdAvailable. A mode-1 delayed re-show is not removed here. If it
        // fires while paused, showOrDefer keeps the ad as pending.
        handler.removeCallbacks(reloadRunnable)
    }

    @Subscribe
    open fun onPremiumChangedEvent(event: FlagHolder) {
        if (event.enabled) {
            feedOverlay?.dismiss {}
        }
    }

    /** A LaunchInfo names an interstitial (its from); the launcher loads and shows it unless it is disabled or ads are blocked. */
    @Subscribe
    open fun onLaunchInfo(event: LaunchInfo) {
        if (!event.enabled || isAdBlocked()) return
        val ad = AdManager.getInterstitialAd() ?: return
        ad.setAdListener(object : InterstitialAd.AdListener {
            override fun onError(msg: String) = reportAnalytics(event.from + "_error")
            override fun onLoaded(ad: InterstitialAd) {
                ad.show(object : InterstitialAd.AdShowListener {
                    override fun onShown(ad: InterstitialAd) = reportAnalytics(event.from + "_display")
                    override fun onClosed() = promptPremium(event.from)
                })
            }
        })
        ad.load(that, AdConfig.getAdId(that, AdConfig.getAdIndex()))
    }

    override fun onResume() {
        super.onResume()

        // Cleared first, so ads that finish loading after this resume are shown rather than kept
        // pending.
        paused = false

        // A held ad is shown without any availability check, under the current feed space rather
        // than the space it was loaded for.
        if (pendingAd != null) {
            val adSpace = AdConfig.feedAdSpace()
            displayFeedAd(pendingKey, adSpace, pendingAd!!)
            pendingAd = null
        } else if (!isAdAvailable()) {
            // On this path onAdResumed is not called.
            onFeedAdSkipped()
            return
        } else {
            loadFeedAd("load")
        }

        onAdResumed()
    }

    abstract fun onAdResumed()

    abstract fun onFeedAdSkipped()

    fun requestFeedAd(
        reportKey: String,
        feedAd: AdInstance?,
        adType: Int,
        id: String,
        then: (AdInstance) -> Unit,
        fail: () -> Unit
    ) {
        // Until the application reports that it is initiated, the whole request is retried every
        // second with the same arguments. onDestroy removes these retries.
        if (!DefaultApplication.getInstance().isInitiated) {
            logWinAd("mopub not initiated yet")
            handler.postDelayed(object : Runnable {
                override fun run() {
                    requestFeedAd(reportKey, feedAd, adType, id, then, fail)
                }
            }, 1000)
            return
        }
        if (adLoading) {
            logWinAd("ad is being loaded")
            return
        }

        logWinAd("loadFeedAd $adType")
        adLoading = true
        // A new request drops any ad held for the next resume.
        pendingAd = null
        adAnalysis.onRequest(adType)

        feedAd?.let {
            logWinAd("init: $id")

            reportAnalytics(reportKey)

            // The instance is initialized and given its listener before load is called, so every
            // outcome of the load reaches the listener.
            it.initialize(that, id)
            it.setListener(object : AdInstance.Listener {
                override fun onError(instance: AdInstance?, message: String?) {
                    adLoading = false
                    reportAnalytics(reportKey + "_error")
                    logWinAd("onError:" + message)
                    adAnalysis.onError(adType, message ?: "NULL")
                    fail()
                }

                override fun onLoaded(instance: AdInstance?) {
                    adLoading = false
                    reportAnalytics(reportKey + "_loaded")
                    logWinAd("onAdLoaded:" + instance?.javaClass?.simpleName)

                    adAnalysis.onLoaded(adType)

                    // A null instance stops here after the loaded analytics, so then only ever
                    // receives a non-null ad.
                    then.invoke(instance ?: return)
                }

                override fun onClicked(instance: AdInstance?) {
                    adAnalysis.onClick(adType)
                    feedOverlay?.dismiss {}
                }
            })

            it.load()
        } ?: logWinAd("null")

    }

    /** Set when the fallback has run since the last failed feed ad, so the next load tries a feed ad again. */
    private var fallbackTaken = false

    /**
     * After a failed feed ad, the next load falls back to the subclass loadAd instead of
     * requesting a feed ad; the load after it requests a feed ad again.
     */
    private fun loadFeedAd(reportKey: String) {

        if (configurations.hasAdBeenFailing() && !fallbackTaken) {
            debugLog("ad been failing")
            fallbackTaken = true
            loadAd()
        } else {
            val space = AdManager.getFeedAd()
            val adType = AdConfig.feedAdSpace()
            requestFeedAd(
                reportKey,
                space,
                adType,
                AdConfig.getAdId(that, adType),
                { ad ->
                    configurations.setAdFailing(false)
                    // A success clears the failing flag, so the next loadFeedAd requests a feed ad
                    // again instead of falling back.
                    reshowFeedAdLoaded(reportKey, adType, ad)
                },
                {
                    logWinAd("onFeedAdFailed")
                    // A failure marks ads as failing and re-arms the fallback. The next load then
                    // calls loadAd, and the load after that requests a feed ad again.
                    configurations.setAdFailing(true)
                    fallbackTaken = false
                    onFeedAdSkipped()
                })
        }

    }

    private fun reshowFeedAdLoaded(reportKey: String, adType: Int, ad: AdInstance) {
        // Set before showing, so showOrDefer reports this ad's space.
        currentAdSpace = adType

        // Only an ad loaded by scheduleReload's mode 1 ("reload1") waits the reload delay before
        // it is shown.
        if (reportKey == "reload1" && reloadMode == 1) {
            reshowAd = ad
            reportAnalytics("sc_redisplay")
            // With a delay of 30 seconds this waits 30000 ms. suppressAds is checked when the
            // callback fires, not when it is posted.
            handler.postDelayed({
                if (!suppressAds) {
                    showOrDefer(reportKey, ad)
                }
            }, reloadDelaySeconds * 1000L)
        } else {
            showOrDefer(reportKey, ad)
        }
    }

    // Once a feed ad was shown, every MAX-th check needs no wait, the others wait RELOAD minutes
    private fun isAdAvailable(
        adSpace: Int = AdConfig.feedAdSpace(),
        MAX: Int = settings.getInt(RemoteConfigHelper.adWindowMaxVisible2),
        RELOAD: Int = settings.getInt(RemoteConfigHelper.adGapWindowReload2)
    ): Boolean {

        if (AppInfoHelper.isOddVersion()) {
            // No counting, stamping or analytics happens on this path.
            return false
        } else {

            val INTERVAL = AdConfig.getInterval(adSpace)
            var effectiveInterval = INTERVAL

            // With MAX = 3, the first two checks after a display wait RELOAD minutes. The third
            // check resets loadCount to 0 and needs no wait.
            if (dialogAdDisplayed) {
                loadCount++
                if (loadCount >= MAX) {
                    loadCount = 0
                    effectiveInterval = 0
                } else {
                    effectiveInterval = RELOAD
                }
            }

            var interval = -1L
            var time =
                configurations.getCampaignLastDisplayTime("ad_space_$adSpace", 0)
            // The first check for a space stores the current time, giving an elapsed time of 0
            // minutes. For example, with an interval of 5 the very first check yields no ad and
            // only starts the clock.
            if (time == 0L) {
                time = System.currentTimeMillis()
                configurations.updateCampaignLastDisplayTime("ad_space_$adSpace")
            }
            interval = System.currentTimeMillis() - time
            // Milliseconds become whole minutes, so 150000 ms gives 2. A stored time ahead of now
            // gives -1, which is below any wait of zero or more.
            if (interval < 0) {
                interval = -1
            } else {
                interval /= 60 * 1000L
            }

            var isPurchased = (that as IPremium).isPurchased()
            var enabled = AdConfig.isEnabled(adSpace)
            // An ad needs no purchase, an enabled space and enough elapsed minutes. The analytics
            // below look only at the elapsed minutes.
            var r = !isPurchased && enabled && interval >= effectiveInterval

            if (interval >= effectiveInterval) {
                if (dialogAdDisplayed) {
                    // "maxV" marks the check on which the MAX count just wrapped.
                    if (loadCount == 0) Analytics.logEvent(that, "loadFAd", "maxV")
                    else Analytics.logEvent(that, "loadFAd", "reload")
                } else Analytics.logEvent(that, "loadFAd", "load")
            } else {
                if (dialogAdDisplayed) {
                    Analytics.logEvent(that, "noFAd", "displayed")
                } else {
                    Analytics.logEvent(that, "noFAd", "notDisplayed")
                }
            }

            logWinAd("ad available: blocked[$isPurchased], type[$adSpace], visible[$loadCount], MAX[$MAX], RELOAD[$RELOAD], INTERVAL[$INTERVAL], hasDialogAdDisplayed[$dialogAdDisplayed], enabled[$enabled], length[$interval], interval[$effectiveInterval] -> $r")

            return r
        }

    }

    abstract fun loadAd()


    fun displayFeedAd(
        reportKey: String,
        adType: Int,
        ad: AdInstance
    ) {

        // A premium user gets no display and no reload scheduling.
        if (isPremium()) return
        feedOverlay?.dismiss {}
        reportAnalytics(reportKey + "_display")

        var time = System.currentTimeMillis()
        // isAdAvailable measures its wait from this stamp.
        configurations.updateCampaignLastDisplayTime("ad_space_$adType")

        adAnalysis.onDisplay(adType)

        dialogAdDisplayed = true
        feedOverlay = displayOverlay(
            ad.createView(that, null, RemoteConfigHelper().getInt(RemoteConfigHelper.feedAdStyle)) {
                reportAnalytics(reportKey + "_impression")
            },
            null,
            300,
            -2,
            object : AdvanceConsole.ViewEventCallback {
                override fun onViewClosed(): Boolean {
                    dialogAdDisplayed = false
                    promptPremium("feedAd")
                    return true
                }

                override fun onFocusChange(isFocused: Boolean) {
                }
            }
        )

        // A successful reload comes back here, so showing and reloading repeat until a load fails
        // or reloading is off.
        scheduleReload()
    }

    private fun scheduleReload() {
        if (reloadDelaySeconds > 0) {
            // Mode 1 loads at once under "reload1", and reshowFeedAdLoaded delays showing that ad.
            // Other modes post reloadRunnable, which onPause can cancel.
            if (reloadMode == 1) {
                loadFeedAd("reload1")
            } else {
                reportAnalytics("sc_reload")
                reloadScheduled = true
                handler.postDelayed(reloadRunnable, reloadDelaySeconds * 1000L)
            }
        }
    }

    private fun reportAnalytics(value: String) {
        Analytics.logEvent(this, "Mo3W", value)
    }

    open fun promptPremium(from: String) {
        if (!settings.getBoolean(RemoteConfigHelper.goPremiumAfterAdsEnabled)) return
        val goPremiumAfterAds = settings.getInt(RemoteConfigHelper.goPremiumAfterAdsGap)
        // The stored display count is offset by the gap. For example, a count of 2 with gap 1, max
        // 10 and modulus 3 gives 3, which is below 10. The display is recorded, and since 3 % 3 ==
        // 0 the purchase prompt opens.
        var time = configurations.getCampaignDisplayTimes("go_premium_after_ads") + goPremiumAfterAds
        val module = settings.getInt(RemoteConfigHelper.goPremiumAfterAdsModulus)
        val max = settings.getInt(RemoteConfigHelper.goPremiumAfterAdsMax)
        if (time >= max) return
        configurations.updateCampaignLastDisplayTime("go_premium_after_ads")
        if (time % module == 0) {
            (that as IPremium).purchase(true, from) {}
        }
    }

    fun isPremium(): Boolean {
        return (that as IPremium).isPurchased()
    }
}
