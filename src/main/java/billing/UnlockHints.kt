package billing

import analytics.firebase.RemoteConfigHelper

/**
 * What the unlock dialog tells the user they get for watching an ad (from remote config).
 */
class UnlockHints private constructor() {

    /**
     * Read from remote config on each call.
     */
    fun getHint(): String = RemoteConfigHelper().getString(RemoteConfigHelper.unlockWidgetHint)

    companion object {
        val info = UnlockHints()
    }
}
