/*
 * Shows a blocking dialog that asks the user to update the app, with analytics events named from
 * the caller's tag. Whether the dialog can be dismissed and which url the update button opens both
 * come from remote config.
 */
package com.ss.berris.home

import android.app.Dialog
import android.content.Context
import android.view.View
import analytics.firebase.RemoteConfigHelper
import com.ss.a2is.termux.R
import com.ss.berris.analytics.Analytics
import com.ss.berris.utils.MessageUtils

/**
 * Offers an update of the app when an unlock could not be had.
 */
class UpdateHelper(private val context: Context) {

    fun showUnlockFailDialog(from: String) {
        // Events are the caller's tag plus a suffix: from = "theme" reports "theme_show" here and
        // "theme_click" on the update button.
        Analytics.report(context, "${from}_show")
        val d = Dialog(context, R.style.MGDialog)
        d.setContentView(R.layout.dialog_update_required)
        // When remote config gives false, the back key and outside touches cannot close the
        // dialog, so only its two buttons can.
        d.setCancelable(RemoteConfigHelper().getBoolean(RemoteConfigHelper.adFailToUpdateCancelable))
        d.show()
        d.findViewById<View>(R.id.btn_update).setOnClickListener {
            Analytics.report(context, "${from}_click")
            MessageUtils.openUrl(context, RemoteConfigHelper().getString(RemoteConfigHelper.adFailToUpdateUrls))
            d.dismiss()
        }
        d.findViewById<View>(R.id.btn_cancel).setOnClickListener { d.dismiss() }
    }
}
