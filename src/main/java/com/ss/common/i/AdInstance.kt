package com.ss.common.i

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * An ad slot filled by the app itself (a campaign) rather than by the ad network: loaded with
 * a key, shown, and reporting to its own listener. It is a com.ss.common.ads.AdInstance too, so
 * the feed ad path can load and show it like a network ad.
 */
interface AdInstance : com.ss.common.ads.AdInstance {
    fun load(context: Context, id: String)
    fun show()
    fun bindView(view: View, id: Int)
    fun getView(context: Context, parent: ViewGroup?, id: Int, onImpression: () -> Unit): View
    fun setListener(listener: Listener?)

    interface Listener {
        fun onLoaded(instance: AdInstance)
        fun onFailed(instance: AdInstance, message: String)
        fun onClicked(instance: AdInstance)
    }

    override fun initialize(context: Context, id: String) = load(context, id)

    override fun load() = show()

    override fun createView(context: Context, parent: ViewGroup?, style: Int, onImpression: () -> Unit): View? =
        getView(context, parent, style, onImpression)

    override fun setListener(listener: com.ss.common.ads.AdInstance.Listener?) {
        setListener(if (listener == null) null else object : Listener {
            override fun onLoaded(instance: AdInstance) = listener.onLoaded(instance)
            override fun onFailed(instance: AdInstance, message: String) = listener.onError(instance, message)
            override fun onClicked(instance: AdInstance) = listener.onClicked(instance)
        })
    }
}
