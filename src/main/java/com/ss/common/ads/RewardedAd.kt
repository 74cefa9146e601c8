package com.ss.common.ads

import android.app.Activity
import android.content.Context
import adnetwork.AdNetwork

/**
 * A rewarded video: the listener hears the load, the start, the reward once watched to the end, and the close.
 */
class RewardedAd {
    private var ad: AdNetwork.Ad? = null
    private var listener: RewardedListener? = null

    fun load(context: Context, adUnitId: String, listener: RewardedListener) {
        this.listener = listener
        AdNetwork.load(AdNetwork.REWARDED, adUnitId, object : AdNetwork.LoadCallback {
            override fun onLoaded(ad: AdNetwork.Ad) {
                this@RewardedAd.ad = ad
                this@RewardedAd.listener?.onLoaded()
            }

            override fun onFailed(message: String) {
                this@RewardedAd.listener?.onFailedToLoad(3)
            }
        })
    }

    fun isLoaded(): Boolean = ad != null

    fun show(): Boolean {
        val loaded = ad ?: return false
        return loaded.show(object : AdNetwork.ShowCallback {
            override fun onShown() {
                listener?.onStarted()
            }

            override fun onClicked() {}

            override fun onRewarded(amount: Int) {
                listener?.onCompleted()
                listener?.onRewarded(amount)
            }

            override fun onClosed() {
                ad = null
                listener?.onClosed()
            }
        })
    }

    fun destroy(activity: Activity) {
        ad = null
        listener = null
    }
}
