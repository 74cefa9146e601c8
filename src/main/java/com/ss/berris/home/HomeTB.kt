/*
 * Free-method result for HomeT: only a NONE status shows an interstitial for HomeT's source,
 * passing false. Other statuses do nothing.
 */
package com.ss.berris.home

import com.ss.berris.ads.AdConfig
import indi.shinado.piping.bridge.IConfigBridge

class HomeTB (val outer: HomeT) : (IConfigBridge.Status) -> Unit {
    override fun invoke(it: IConfigBridge.Status) {
        handleNoneStatus(it)
    }

    fun handleNoneStatus(it: IConfigBridge.Status) {
        if (it == IConfigBridge.Status.NONE) {
            Home.displayInterstitialFrom(outer.home, AdConfig.interstitialAdId(), outer.source, false)
        }
    }
}
