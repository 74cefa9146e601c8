package com.ss.common.ads

interface RewardedListener {
    fun onStarted()
    fun onRewarded(amount: Int)
    fun onCompleted()
    fun onFailedToLoad(code: Int)
    fun onLoaded()
    fun onClosed()
}
