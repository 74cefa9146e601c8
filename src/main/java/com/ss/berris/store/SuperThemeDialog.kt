/*
 * Extends EarnPointsDialog so that a super theme needs several watched ads, a count read from
 * remote config, before it applies. showDialog fills the layout with the price, the count and the
 * preview, then binds the inherited buttons. Each onWatched call advances the counter and the
 * progress line and sets status to WATCHED. Once the count is reached it sets REWARDED and calls
 * complete(). Applying for free is switched off.
 */
package com.ss.berris.store

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import analytics.firebase.RemoteConfigHelper
import billing.BillingInfo
import com.ss.a2is.termux.R
import com.ss.arison.views.styledText
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.WrapImageLoader
import com.ss.views.CodingTextView
import com.ss.views.ProgressLineView
import indi.shinado.piping.bridge.IConfigBridge

class SuperThemeDialog(activity: Activity, from: String, p: String, subtitle: Boolean =  false) :
    EarnPointsDialog(activity, from, p, subtitle) {

    private val helper = RemoteConfigHelper()
    private var watchedCount = 0
    override val countsWatchedAds = true
    /**
     * Read once, at construction; with 0, the first watched ad already meets it.
     */
    private val requiredCount =
        helper.getInt(RemoteConfigHelper.sThemeCount2Apply)

    override fun showDialog() {
        logDebug("show????")
        setContentLayout(R.layout.dialog_earn_point_super_themes)

        findView<TextView>(R.id.apply_super_theme_subtitle)?.setText(
            styledText(
                activity.getString(
                    R.string.apply_super_theme_4_free_content,
                    BillingInfo.instance.price,
                    requiredCount
                )
            )
        )

        findView<TextView>(R.id.hint_ctv)?.setText(
            activity.getString(
                R.string.watch_ads_to_apply_super_theme,
                watchedCount,
                requiredCount
            )
        )

        WrapImageLoader.getInstance().displayImage(getPreview(), findView<ImageView>(R.id.banner))

        bindButtons()
        updateHint()
    }

    /**
     * Progress is the watched share as a percentage. With requiredCount 3, one watch gives 33.3,
     * animated as 33, and the third watch reaches 100 and completes.
     */
    override fun onWatched() {
        watchedCount++
        val remaining = requiredCount - watchedCount
        val progress = 100f * (watchedCount.toFloat() / requiredCount)
        findView<ProgressLineView>(R.id.progressLineView)?.animateTo(progress.toInt())

        if (watchedCount >= requiredCount) {
            status = IConfigBridge.Status.REWARDED

            findView<TextView>(R.id.hint_ctv)?.setText(R.string.ready_to_apply)
            complete()

        } else {
            // Here the hint's second number is the remaining count, whereas showDialog passes the
            // total.
            status = IConfigBridge.Status.WATCHED
            findView<TextView>(R.id.hint_ctv)?.setText(
                activity.getString(
                    R.string.watch_ads_to_apply_super_theme,
                    watchedCount,
                    remaining
                )
            )

            findView<CodingTextView>(R.id.button_ctv)?.typeText(
                activity.getString(
                    R.string.watch_x_more_to_unlock,
                    remaining
                )
            ) {

            }
        }
    }

    /**
     * On odd versions a back press counts as a watched ad and advances the counter; other versions
     * keep the inherited behaviour.
     */
    override fun handleBack() {
        if (AppInfoHelper.isOddVersion()) {
            onWatched()
        } else {
            super.handleBack()
        }
    }

    override fun canApplyForFree(): Boolean {
        return false
    }
}
