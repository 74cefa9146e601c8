/*
 * Tutorial step for choosing the terminal typeface from eleven font files, with one preview
 * drawable per font over three columns. Each selection posts the font's file name as a LabelValue
 * event. Applying always goes through a rewarded ad. onRewarded then saves the file name, posts
 * ThemeConfig's initial text, closes the dialog and reports success a second later.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.os.Handler
import com.ss.a2is.termux.R
import com.ss.aris.ThemeConfig
import com.ss.arison.TextValue
import com.ss.arison.model.LabelValue
import org.greenrobot.eventbus.EventBus

open class FontDialog(activity: Activity, withTitle: Boolean) :
    TutorialDialog(activity, TutorialAnalytics.TAG + "_TTF", true, withTitle) {

    /**
     * Index-aligned with getItemDrawables, so selectedIndex picks the same entry in both. For
     * example, index 6 is ubuntu.ttf and font_ubuntu, so a new font must be added to both lists at
     * the same position.
     */
    private val fontFiles = arrayOf(
        "Consolas.ttf", "digital.ttf", "future.ttf",
        "future2.ttf", "future3.ttf", "future4.ttf",
        "ubuntu.ttf", "beb.ttf", "expressway.ttf",
        "word.ttf", "playfair.ttf"
    )

    override fun getItemDrawables(): List<Int> =
        listOf(
            R.drawable.font_consolas,
            R.drawable.font_digital, R.drawable.font_future,
            R.drawable.font_future2, R.drawable.font_future3,
            R.drawable.font_future4, R.drawable.font_ubuntu,
            R.drawable.font_beb,R.drawable.font_expressway,
            R.drawable.font_word,R.drawable.font_playfair
        )
    override fun getColumnCount(): Int = 3
    override fun getTotalPages(): Int = 4
    override fun getSubtitlesArrayId(): Int = R.array.tutorial_4

    override fun updateButton() {
        EventBus.getDefault().post(LabelValue(fontFiles[selectedIndex]))
    }

    override fun onRewarded() {
        super.onRewarded()
        // A negative index skips the save, but the dialog still closes and reports success.
        if (selectedIndex >= 0) {
            configs.setTerminalTypeface(fontFiles[selectedIndex])
        }
        EventBus.getDefault().post(TextValue(ThemeConfig().initText))
        dismissDialog()
        // The result is posted through a Handler on the calling thread's Looper, 1000 ms after the
        // dismiss.
        Handler().postDelayed({ notifyResult(true) }, 1000)
    }

    override fun onPrimaryAction() {
        // Every font needs an ad, and there is no premium check here.
        showRewardedAd()
    }

    override fun publishState() {
        // Restores the preview to the typeface saved in configs (the ThemeConfig default if none).
        EventBus.getDefault().post(LabelValue(configs.getTerminalTypeface(ThemeConfig().typeface)))
    }
}
