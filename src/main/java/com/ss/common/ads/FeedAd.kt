package com.ss.common.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import adnetwork.AdNetwork

/**
 * The ad network's feed ad as an AdInstance.
 */
class FeedAd : AdInstance {
    private var id = ""
    private var ad: AdNetwork.Ad? = null
    private var listener: AdInstance.Listener? = null

    override fun initialize(context: Context, id: String) {
        this.id = id
    }

    override fun setListener(listener: AdInstance.Listener?) {
        this.listener = listener
    }

    override fun load() {
        AdNetwork.load(AdNetwork.FEED, id, object : AdNetwork.LoadCallback {
            override fun onLoaded(ad: AdNetwork.Ad) {
                this@FeedAd.ad = ad
                listener?.onLoaded(this@FeedAd)
            }

            override fun onFailed(message: String) {
                listener?.onError(this@FeedAd, message)
            }
        })
    }

    override fun createView(context: Context, parent: ViewGroup?, style: Int, onImpression: () -> Unit): View? {
        val loaded = ad ?: return null
        val view = loaded.view(context) { listener?.onClicked(this) }
        onImpression()
        return view
    }

    override fun destroy() {
        ad = null
        listener = null
    }
}
