package com.ss.common.ads

/**
 * Hands out a new ad object of each kind.
 */
object AdManager {
    fun getInterstitialAd(): InterstitialAd? = InterstitialAd()

    fun rewarded(): RewardedAd? = RewardedAd()

    fun createBannerAd(): BannerAd? = BannerAd()

    fun getFeedAd(): AdInstance? = FeedAd()
}
