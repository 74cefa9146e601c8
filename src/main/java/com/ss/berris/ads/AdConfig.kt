package com.ss.berris.ads

import android.content.Context
import analytics.firebase.RemoteConfigHelper

/**
 * The ad spaces: for each, its unit id, on/off switch and minutes between displays, read from remote config.
 */
object AdConfig {

    // Launches counted for signing in to unlock a plugin.
    const val LOGIN_REWARD = 1

    /**
     * A null key means the space has no such remote value. The getters then fall back to an empty
     * id, enabled, and a gap of 0.
     */
    private class Space(val idKey: String?, val enabledKey: String?, val gapKey: String?)

    private val spaces = mapOf(
        1 to Space(RemoteConfigHelper.adIdRewardInterstitial8, RemoteConfigHelper.adEnabledApplyTheme, RemoteConfigHelper.adGapApplyTheme),
        2 to Space(RemoteConfigHelper.adIdRewardedVideo8, null, null),
        3 to Space(RemoteConfigHelper.adIdBanner9, RemoteConfigHelper.bannerAdEnabled5, RemoteConfigHelper.adGapBanner),
        4 to Space(RemoteConfigHelper.adIdWindow9, RemoteConfigHelper.windowAdEnabled2, RemoteConfigHelper.adGapWindow2),
        5 to Space(null, RemoteConfigHelper.adEnabledFeedCampaign, RemoteConfigHelper.adGapFeedCampaign),
        6 to Space(RemoteConfigHelper.adIdAppDrawer, RemoteConfigHelper.adEnabledAppDrawer2, RemoteConfigHelper.adGapAppDrawer)
    )

    /** The interstitial shown for unlocks. */
    /** Starts reading the ad spaces' remote values. */
    fun initialize() = analytics.firebase.RemoteConfigHelper.get().fetchConfig()

    /**
     * These numbers are the keys of the spaces map. Any other number gets the fallbacks.
     */
    fun getAdIndex(): Int = 1

    /** The rewarded video. */
    fun defaultAdIndex(): Int = 2

    /** The banner. */
    fun defaultAdSpace(): Int = 3

    /**
     * Space 4 reads the window ad keys.
     */
    fun feedAdSpace(): Int = 4

    fun campaignAdSpace(): Int = 5

    fun advertisingAdSpace(): Int = 6

    fun getAdId(context: Context, space: Int): String =
        spaces[space]?.idKey?.let { RemoteConfigHelper().getString(it) } ?: ""

    /**
     * The placement is the space's unit id; a space with no id key, such as 5, gives "".
     */
    fun getPlacement(context: Context, space: Int): String = getAdId(context, space)

    /**
     * With no enabled key (space 2) or an unknown space, the space counts as enabled.
     */
    fun isEnabled(space: Int): Boolean =
        spaces[space]?.enabledKey?.let { RemoteConfigHelper().getBoolean(it) } ?: true

    /**
     * Space 2, or an unknown space, has no gap, so 0 minutes.
     */
    fun getInterval(space: Int): Int =
        spaces[space]?.gapKey?.let { RemoteConfigHelper().getInt(it) } ?: 0
}
