/*
 * Tutorial step for the on-screen keyboard's look: six styles previewed in two columns, where
 * index 3 is the solid style that always gets white text. Each selection posts a text colour and a
 * KeyboardStyleSetting event. Styles other than 3 use the saved keyboard button colour as their
 * text colour. Applying always needs a rewarded ad, after which the text colour and style are
 * saved and the dialog closes. publishState reposts the saved style with its matching text colour.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Color
import com.ss.a2is.termux.R
import com.ss.aris.KeyboardSettings
import com.ss.berris.configs.s.KeyboardTextColorSetting
import com.ss.berris.configs.s.KeyboardStyleSetting
import org.greenrobot.eventbus.EventBus

class KeyboardStyleDialog(
    activity: Activity,
    withTitle: Boolean
) :
    TutorialDialog(activity, TutorialAnalytics.TAG + "_KB", true, withTitle,false) {

    private val defaultSettings = KeyboardSettings()
    /**
     * Read once when the dialog is built: the saved button colour, or the KeyboardSettings default
     * if none is saved.
     */
    private val keyboardButtonColor = configs.getKeyboardButtonColor(defaultSettings.buttonColor)

    override fun getItemDrawables(): List<Int> =
        listOf(
            R.drawable.preview_keyboard_rect,
            R.drawable.preview_keyboard_line,
            R.drawable.preview_keyboard_none,
            R.drawable.preview_keyboard_solid,
            R.drawable.preview_keyboard_rect2,
            R.drawable.preview_keyboard_oval
        )
    override fun getColumnCount(): Int = 2
    override fun getTotalPages(): Int = 6
    override fun getSubtitlesArrayId(): Int = R.array.tutorial_6

    override fun updateButton() {
        // Solid keyboards always get white text
        if (selectedIndex == 3) {
            EventBus.getDefault().post(KeyboardTextColorSetting(Color.WHITE))
        } else {
            // For example, with a saved green button colour, the line style previews green labels.
            EventBus.getDefault().post(KeyboardTextColorSetting(keyboardButtonColor))
        }
        EventBus.getDefault().post(KeyboardStyleSetting(selectedIndex))
    }

    private fun applyKeyboardStyle() {
        // The saved text colour is the one previewed: white for solid, the button colour otherwise.
        if (selectedIndex == 3) {
            configs.setKeyboardTextColor(Color.WHITE)
        } else {
            configs.setKeyboardTextColor(keyboardButtonColor)
        }

        // Saved after the text colour, using the same index the preview used.
        configs.setKeyboardStyle(selectedIndex)

        dismissDialog()
    }

    override fun onPrimaryAction() {
        // Every style, including the one already in use, needs a rewarded ad.
        showRewardedAd()
    }

    override fun onRewarded() {
        // super runs first, then the previewed choice is saved.
        super.onRewarded()
        applyKeyboardStyle()
    }

    override fun publishState(){
        // Restores the preview to the style the user has saved (the built-in default if none).
        val style = configs.getKeyboardStyle(defaultSettings.style)
        // Same colour rule as updateButton, but keyed on the saved style rather than on
        // selectedIndex.
        if (style == 3) {
            EventBus.getDefault().post(KeyboardTextColorSetting(Color.WHITE))
        } else  {
            EventBus.getDefault().post(KeyboardTextColorSetting(keyboardButtonColor))
        }
        EventBus.getDefault().post(KeyboardStyleSetting(style))
    }
}
