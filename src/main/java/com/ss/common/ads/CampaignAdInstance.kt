package com.ss.common.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * An ad slot filled by the app itself (a campaign) rather than by the ad network: loaded with
 * a key, shown, and reporting to its own listener. It is an AdInstance too, so
 * the feed ad path can load and show it like a network ad.
 */
interface CampaignAdInstance : AdInstance {
    fun load(context: Context, id: String)
    fun show()
    fun bindView(view: View, id: Int)
    fun getView(context: Context, parent: ViewGroup?, id: Int, onImpression: () -> Unit): View
    fun setListener(listener: Listener?)

    interface Listener {
        fun onLoaded(instance: CampaignAdInstance)
        fun onFailed(instance: CampaignAdInstance, message: String)
        fun onClicked(instance: CampaignAdInstance)
    }

    override fun initialize(context: Context, id: String) = load(context, id)

    override fun load() = show()

    override fun createView(context: Context, parent: ViewGroup?, style: Int, onImpression: () -> Unit): View? =
        getView(context, parent, style, onImpression)

    override fun setListener(listener: AdInstance.Listener?) {
        setListener(if (listener == null) null else object : Listener {
            override fun onLoaded(instance: CampaignAdInstance) = listener.onLoaded(instance)
            override fun onFailed(instance: CampaignAdInstance, message: String) = listener.onError(instance, message)
            override fun onClicked(instance: CampaignAdInstance) = listener.onClicked(instance)
        })
    }
}
