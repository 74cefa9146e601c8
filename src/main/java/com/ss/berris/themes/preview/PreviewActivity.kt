/*
 * Hosts a full-screen theme preview. The launcher packs a theme into intent extras, and onCreate
 * passes them to a PreviewFragment and starts loading an interstitial ad. An ad is held in
 * interstitialAd only after it has loaded, and it is cleared once it closes, so launchTerminal and
 * finishActivity show one only when it is ready. Back and Home keys are swallowed here.
 */
package com.ss.berris.themes.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import analytics.firebase.RemoteConfigHelper
import com.ss.a2is.termux.R
import com.ss.berris.LaunchInfo
import com.ss.berris.ads.AdConfig
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.analytics.AdAnalysis
import com.ss.berris.themes.Theme2
import com.ss.common.base.BaseActivity
import com.ss.common.base.BaseActivityHelper
import com.ss.common.ads.AdManager
import com.ss.common.ads.InterstitialAd
import org.greenrobot.eventbus.EventBus

open class PreviewActivity : BaseActivity() {
    /**
     * Counts launchTerminal calls for this instance; it can be read from outside but is only
     * changed there.
     */
    var actionCount = 0
        private set
    /**
     * Non-null only between the onLoaded callback and the ad closing, and finishActivity checks
     * exactly that.
     */
    private var interstitialAd: InterstitialAd? = null
    private lateinit var adAnalytic: AdAnalysis
    private val remoteConfig = RemoteConfigHelper()

    companion object {
        fun start(context: Context, theme: Theme2, from: String) {
            val bundle = Bundle()
            bundle.putSerializable("theme2", theme)
            bundle.putString("from", from)
            val starter = Intent(context, PreviewActivity::class.java)
            starter.putExtras(bundle)
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    private fun loadAd() {
        val adIndex = AdConfig.getAdIndex()
        val adId = AdConfig.getAdId(this, adIndex)
        // When AdManager returns no interstitial, nothing is requested, recorded or logged.
        AdManager.getInterstitialAd()?.also { interstitial ->
            interstitial.load(this, adId)
            adAnalytic.onRequest(adIndex)
            logMessage("loading ad....$adIndex, $adId")
            interstitial.setAdListener(object : InterstitialAd.AdListener {
                override fun onError(msg: String) {
                    logMessage("ad error: $msg")
                    adAnalytic.onError(adIndex, msg)
                }

                override fun onLoaded(ad: InterstitialAd) {
                    logMessage("ad loaded")
                    adAnalytic.onLoaded(adIndex)
                    interstitialAd = interstitial
                }

            })
        }
    }

    /**
     * onResult fires at once with the show result when that is not resultDone, or with
     * resultFailed when no ad is held; otherwise it fires later from onClosed.
     */
    private fun showInterstitial(onResult: ((Int) -> Unit)) {
        adAnalytic.onAvailabilityChecked(AdConfig.getAdIndex())
        val display = interstitialAd?.show(object : InterstitialAd.AdShowListener {
            override fun onShown(ad: InterstitialAd) {
                adAnalytic.onDisplay(AdConfig.getAdIndex())
            }

            override fun onClosed() {
                onResult(InterstitialAd.AdListener.resultDone())
                // Cleared after closing so the same ad is not shown again and finishActivity falls
                // back to a plain finish.
                interstitialAd = null
            }

            override fun onFailed(ad: InterstitialAd) {
                adAnalytic.onError(AdConfig.getAdIndex(), "show")
            }
        })
        if (display != InterstitialAd.AdListener.resultDone()) onResult(display
                ?: InterstitialAd.AdListener.resultFailed())
    }

    private fun addTerminalFragment(bundle: Bundle?) {
        val di: Fragment = PreviewFragment()
        di.arguments = bundle
        supportFragmentManager.beginTransaction()
                .replace(R.id.terminal_placeholder, di)
                .commit()
    }

    fun launchTerminal(bundle: Bundle?) {
        // every n-th preview (n from remote config) shows an interstitial first
        if (++actionCount % remoteConfig.getInt(RemoteConfigHelper.previewCount2Ad) == 0) {
            // The fragment is added whatever the result, but a new ad is requested only after one
            // was shown through to closing.
            showInterstitial { result ->
                if (result == InterstitialAd.AdListener.resultDone())
                    loadAd()
                addTerminalFragment(bundle)
            }
        } else {
            addTerminalFragment(bundle)
        }
    }

    /**
     * Calls BaseActivity's key handling directly, skipping the override below, so subclasses can
     * get past the blocked keys.
     */
    fun dispatchKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_terminal)
        // Must be set before launchTerminal and loadAd run, because both use this lateinit field.
        adAnalytic = AdAnalysis(this)

        findViewById<View>(R.id.toolbar)?.also {
            it.visibility = View.GONE
        }

        BaseActivityHelper.init(this)

        val intent = intent

        launchTerminal(intent.extras)

        loadAd()
    }

    /**
     * Back and Home are reported as handled so they cannot leave the preview, and all other keys
     * go to the base handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }

        return dispatchKeyDown(keyCode, event)
    }

    /**
     * With an ad ready, finishing waits for its result callback, and only the path without an ad
     * posts the LaunchInfo event.
     */
    open fun finishActivity() {
        if (interstitialAd != null) {
            showInterstitial {
                if (AppInfoHelper.isOddVersion()) {
                    Toast.makeText(this@PreviewActivity, "finish", Toast.LENGTH_SHORT).show()
                }
                finish()
            }
        } else {
            finish()
            EventBus.getDefault().post(LaunchInfo("preview", true, AdConfig.getAdIndex()))
        }
    }
}
