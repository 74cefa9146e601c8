/*
 * Tutorial step offering four console styles, one preview drawable each over two columns, where
 * the window style at index 3 needs a rewarded ad for non-premium users. Each selection relabels
 * the apply button, writes the style to configs and posts the index as an IntHolder event.
 * onPrimaryAction applies at once or asks for an ad first, and onRewarded then applies and reports
 * success. publishState writes the df_consoleStyle default back when the selection differs from
 * it.
 */
package com.ss.berris.tutorial

import android.app.Activity
import com.ss.a2is.termux.R
import com.ss.arison.model.IntHolder
import com.ss.arison.multiple.IntegerListHolder
import com.ss.views.CodingTextView
import org.greenrobot.eventbus.EventBus

class ConsoleStyleDialog(activity: Activity, withTitle: Boolean = true) :
    TutorialDialog(activity, TutorialAnalytics.TAG + "_CS", false, withTitle) {

    /**
     * The three typing listeners do nothing when typing ends. They exist only to pass to
     * startTyping for each button label.
     */
    private object DefaultConsoleCallback : CodingTextView.TypingListener {
        override fun onTypingFinished() = Unit
    }

    private object ApplyConsoleCallback : CodingTextView.TypingListener {
        override fun onTypingFinished() = Unit
    }

    private object WatchAdConsoleCallback : CodingTextView.TypingListener {
        override fun onTypingFinished() = Unit
    }

    override fun getItemDrawables(): List<Int> =
        listOf(
            R.drawable.preview_console_classic,
            R.drawable.preview_console_terminal,
            R.drawable.preview_console_none,
            R.drawable.preview_console_window
        )
    override fun getColumnCount(): Int = 2
    override fun getTotalPages(): Int = 2
    override fun getSubtitlesArrayId(): Int = R.array.tutorial_2

    override fun updateButton() {
        val applyButton = findViewById<CodingTextView>(R.id.button_ctv)

        // Premium users get the plain apply label for every style.
        if (isPremium()) {
            applyButton?.startTyping(activity.getString(R.string.apply), ApplyConsoleCallback)
        } else {
            // The window console style is unlocked by a rewarded ad
            if (selectedIndex == 3) {
                applyButton?.startTyping(activity.getString(R.string.watch_ad_to_apply), WatchAdConsoleCallback)
            } else {
                applyButton?.startTyping(activity.getString(R.string.apply), DefaultConsoleCallback)
            }
        }

        // The style is written on each selection, not only on apply, and the index is then posted
        // as an IntHolder.
        configs.setConsoleStyle(selectedIndex)

        EventBus.getDefault().post(IntHolder(selectedIndex))
    }

    private fun applyConsoleStyle() {
        configs.setConsoleStyle(selectedIndex)

        dismissDialog()
        // Success is reported after the dialog is dismissed.
        notifyResult(true)
    }

    override fun onPrimaryAction() {
        val consoleStyle = selectedIndex
        // Index 3 goes to the ad, and onRewarded applies it afterwards. Any other index applies at
        // once.
        if (consoleStyle == 3) {
            showRewardedAd()
        } else {
            applyConsoleStyle()
        }
    }

    override fun onRewarded() {
        super.onRewarded()
        applyConsoleStyle()
    }

    override fun publishState() {
        val def = activity.getResources().getInteger(R.integer.df_consoleStyle)
        // Does nothing when selectedIndex is -1 or already equals the default. Otherwise it writes
        // the default back and posts a new IntegerListHolder.
        if (selectedIndex != -1 && selectedIndex != def) {
            configs.setConsoleStyle(def)
            EventBus.getDefault().post(IntegerListHolder())
        }
    }
}
