/*
 * Implements loadAd. It first shows a campaign ad kept from an earlier paused load. Otherwise it
 * asks the launcher's advertising interface to show something when that space is due and enabled,
 * or else requests a FeedCampaignView through requestFeedAd. canShowCampaign gates both spaces
 * with the same minutes-since-last-display test as the feed ad, reading and writing the same
 * stored display times.
 */
package com.ss.arison.tutorial

import com.ss.berris.IAdvertising
import com.ss.berris.IPremium
import com.ss.berris.ads.AdConfig
import com.ss.common.ads.AdInstance
import analytics.firebase.RemoteConfigHelper

abstract class BaseFeedCampaignLauncher : BaseBannerAdLauncher(){

    override fun loadAd() {
        // A campaign ad kept while paused is shown on the next loadAd call, then cleared.
        if(pendingCampaignAd != null) {
            displayFeedAd("load", AdConfig.campaignAdSpace(), pendingCampaignAd!!)
            pendingCampaignAd = null
        } else {
            // When that is not IAdvertising, loadAd does nothing.
            if (that is IAdvertising) {
                if (
                    canShowCampaign(AdConfig.advertisingAdSpace()) && (that as IAdvertising).isEnabled()
                ) {
                    adAnalysis.onRequest(AdConfig.advertisingAdSpace())
                    (that as IAdvertising).observe {
                        // Only a shown result records the display, which restarts
                        // canShowCampaign's wait for the advertising space.
                        if (it) {
                            adAnalysis.onDisplay(AdConfig.advertisingAdSpace())
                            lastCampaignShow(System.currentTimeMillis())
                            configurations.updateCampaignLastDisplayTime("ad_space_${AdConfig.advertisingAdSpace()}")
                        }
                    }
                } else {
                    adAnalysis.onAvailabilityChecked(AdConfig.campaignAdSpace())
                    if (canShowCampaign(AdConfig.campaignAdSpace())) {
                        if (!suppressAds) {
                            // The failure callback is empty, so a failed campaign load leaves
                            // nothing pending.
                            requestFeedAd(
                                "load",
                                FeedCampaignView(),
                                AdConfig.campaignAdSpace(),
                                RemoteConfigHelper.campaignAdId,
                                {
                                    if (!paused) {
                                        displayFeedAd("load", AdConfig.campaignAdSpace(), it)
                                    } else {
                                        pendingCampaignAd = it
                                        adAnalysis.onPending(AdConfig.campaignAdSpace())
                                    }
                                },
                                {
                                }
                            )
                        }

                    }
                }
            }
        }
    }

    private fun canShowCampaign(adSpace: Int): Boolean {
        // Worked example: with INTERVAL 10 and a last display 25 minutes ago, this returns true if
        // the user has not purchased and the space is enabled. A space never displayed stores now,
        // gives 0 minutes, and passes only when INTERVAL is 0 or less.
        var INTERVAL = AdConfig.getInterval(adSpace)

        var interval = -1L
        var time = configurations.getCampaignLastDisplayTime("ad_space_$adSpace", 0)
        if(time == 0L) {
            time = System.currentTimeMillis()
            configurations.updateCampaignLastDisplayTime("ad_space_$adSpace")
        }
        interval = System.currentTimeMillis() - time
        if(interval < 0) interval = -1
        else interval /= 60 * 1000L

        var isPurchased = (that as IPremium).isPurchased()
        var enabled = AdConfig.isEnabled(adSpace)
        var r = !isPurchased && enabled && interval >= INTERVAL

        return r
    }

    /**
     * Kept apart from pendingAd. onResume never shows it; only the next loadAd does.
     */
    private var pendingCampaignAd: AdInstance? = null
}
