/*
 * Wraps one banner from the ad network. setup stores the placement, and load fetches an ad and
 * tells the listener. getView then builds a view from the loaded ad, and destroy lets go of the ad
 * and the listener.
 */
package com.ss.common.ads

import android.content.Context
import android.view.View
import adnetwork.AdNetwork

/**
 * A banner: set up with its placement, loaded, then its view is placed by the caller.
 */
class BannerAd {
    private var placement = ""
    private var ad: AdNetwork.Ad? = null
    private var listener: Listener? = null

    fun setup(context: Context, placement: String) {
        this.placement = placement
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun load() {
        AdNetwork.load(AdNetwork.BANNER, placement, object : AdNetwork.LoadCallback {
            override fun onLoaded(ad: AdNetwork.Ad) {
                // Kept for getView, which returns null until a load has succeeded.
                this@BannerAd.ad = ad
                listener?.onAdLoaded(this@BannerAd)
            }

            override fun onFailed(message: String) {
                listener?.onError(this@BannerAd, message)
            }
        })
    }

    fun getView(context: Context, onImpression: () -> Unit): View? {
        val loaded = ad ?: return null
        // Builds a new view on each call, and clicks on it reach the listener.
        val view = loaded.view(context) { listener?.onAdClicked(this) }
        // The impression is counted once the view is built, before the caller attaches it.
        onImpression()
        return view
    }

    fun destroy() {
        // getView gives null afterwards until another load succeeds.
        ad = null
        listener = null
    }

    interface Listener {
        fun onError(ad: BannerAd?, error: String?)
        fun onAdLoaded(ad: BannerAd?)
        fun onAdClicked(ad: BannerAd?)
    }
}
