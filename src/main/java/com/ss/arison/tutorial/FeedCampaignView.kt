/*
 * Wraps a campaign slot as a CampaignAdInstance. load builds an empty full-width FrameLayout and
 * keeps the id. show asks the context, if it implements ICampaignBridge, to fill that frame as a
 * "feed" campaign, and the bridge's three callbacks are forwarded to the listener as loaded,
 * failed or clicked. load must run before show or getView, because both read lateinit fields.
 */
package com.ss.arison.tutorial

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ss.common.ads.CampaignAdInstance
import indi.shinado.piping.bridge.ICampaignBridge

class FeedCampaignView : CampaignAdInstance {

    private lateinit var context: Context
    private lateinit var view : FrameLayout
    private lateinit var remoteKey : String
    private var listener : CampaignAdInstance.Listener? = null

    override fun load(context: Context, id: String) {
        this.context = context
        this.remoteKey = id
        view = FrameLayout(context, null)
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * If the context is not an ICampaignBridge, nothing is displayed and the listener never hears
     * back.
     */
    override fun show() {
        if (context is ICampaignBridge) {
            (context as ICampaignBridge).displayCampaign(view, remoteKey, "feed", {
                listener?.onLoaded(this)
            }, {
                listener?.onFailed(this, "no campaign")
            }, {
                listener?.onClicked(this)
            })
        }
    }

    override fun bindView(view: View, id: Int) {

    }

    /**
     * All arguments are ignored; the frame created in load is returned as is.
     */
    override fun getView(context: Context, parent: ViewGroup?, id: Int, onImpression: () -> Unit): View {
        return view
    }

    override fun setListener(listener: CampaignAdInstance.Listener?) {
        this.listener = listener
    }

    override fun destroy() {

    }
}
