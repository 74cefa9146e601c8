package com.ss.common.ads

import android.content.Context
import adnetwork.AdNetwork

/**
 * A full-screen ad: load, then show once; the show listener hears when it is shown, clicked and closed.
 */
class InterstitialAd {
    private var ad: AdNetwork.Ad? = null
    private var error: String? = null
    private var listener: AdListener? = null

    fun load(context: Context, adUnitId: String) {
        AdNetwork.load(AdNetwork.INTERSTITIAL, adUnitId, object : AdNetwork.LoadCallback {
            override fun onLoaded(ad: AdNetwork.Ad) {
                this@InterstitialAd.ad = ad
                listener?.onLoaded(this@InterstitialAd)
            }

            override fun onFailed(message: String) {
                error = message
                listener?.onError(message)
            }
        })
    }

    /**
     * A result that came before the listener is handed to it at once.
     */
    fun setAdListener(listener: AdListener) {
        this.listener = listener
        if (ad != null) listener.onLoaded(this)
        error?.let { listener.onError(it) }
    }

    fun isLoaded(): Boolean = ad != null

    /**
     * resultDone() when the ad went on screen (onClosed follows), else resultFailed().
     */
    fun show(listener: AdShowListener): Int {
        val loaded = ad ?: return AdListener.resultFailed()
        val shown = loaded.show(object : AdNetwork.ShowCallback {
            override fun onShown() = listener.onShown(this@InterstitialAd)
            override fun onClicked() = listener.onClicked(this@InterstitialAd)
            override fun onRewarded(amount: Int) {}
            override fun onClosed() = listener.onClosed()
        })
        if (!shown) {
            listener.onFailed(this)
            return AdListener.resultFailed()
        }
        return AdListener.resultDone()
    }

    fun destroy() {
        ad = null
        listener = null
    }

    interface AdListener {
        fun onError(msg: String)
        fun onLoaded(ad: InterstitialAd)

        companion object {
            fun resultDone(): Int = 1
            fun resultFailed(): Int = 0
        }
    }

    interface AdShowListener {
        fun onShown(ad: InterstitialAd)
        fun onClicked(ad: InterstitialAd) {}
        fun onClosed()
        fun onFailed(ad: InterstitialAd) {}
    }
}
