package com.ss.berris.home

import billing.PremiumDialog
import com.ss.berris.IPremium
import com.ss.berris.PurchaseManager
import com.ss.berris.impl.AppPreferences

/**
 * The launcher's MAIN/HOME activity: BaseHome running the theme's launcher. It answers the
 * launcher's purchase questions: paid once the premium purchase went through.
 */
class Home : BaseHome(), IPremium {

    override fun isPurchased(): Boolean = AppPreferences(this).isPremiumVip()

    override fun purchase(checkVip: Boolean, from: String?, callback: (PurchaseManager.PurchaseResult) -> Unit) {
        PremiumDialog.show(this, from ?: "", callback)
    }
}
