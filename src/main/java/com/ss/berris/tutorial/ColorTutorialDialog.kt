/*
 * Lets the user pick one colour with a colour picker and its alpha and lightness sliders, and
 * previews it live on the console text and keyboard. Each picker change builds a ColorScheme that
 * repeats that colour in every role, keeps it in currentColors and posts colour events on
 * EventBus, but nothing is saved yet. onRewarded, which the earn-points button calls, writes the
 * last scheme to InternalConfigs and reports true. showWithCallback stores the result callback
 * before setupViews builds and shows the dialog, and dismissing or cancelling reports false.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import billing.RewardDialog
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.slider.AlphaSlider
import com.flask.colorpicker.slider.LightnessSlider
import com.ss.a2is.termux.R
import com.ss.aris.KeyboardSettings
import com.ss.aris.open.console.functionality.ITextureAris.ColorType.BASE
import com.ss.aris.open.console.functionality.ITextureAris.ColorType.PIPE
import com.ss.aris.open.console.functionality.ITextureAris.ColorType.THEME
import com.ss.arison.model.ColorEntry
import com.ss.berris.configs.ColorScheme
import com.ss.berris.configs.s.KeyboardTextColorSetting
import com.ss.berris.configs.s.KeyboardButtonColorSetting
import com.ss.views.CodingTextView
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus

class ColorTutorialDialog(activity: Activity, private val showTitle: Boolean = true) :
    RewardDialog(activity, TutorialAnalytics.TAG + "_CT", true, R.style.MGDialog_Tutorial, true) {

    /**
     * Last previewed scheme. It stays null until the picker reports a change, and in that case
     * onRewarded saves nothing but still finishes.
     */
    private var currentColors: ColorScheme? = null
    private val config = InternalConfigs(activity)
    /**
     * Read once at construction, so it decides which text-colour rule applies for the whole life
     * of the dialog. Style 3 is the solid keyboard.
     */
    private val keyboardStyle = config.getKeyboardStyle(KeyboardSettings().style)

    private object IgnoreResultCallback : (Boolean) -> Unit {
        override fun invoke(ignoreResult: Boolean) = Unit
    }

    private object EmptyApplyCallback : CodingTextView.TypingListener {
        override fun onTypingFinished() = Unit
    }

    /**
     * Dismisses first, then reports success. Only onRewarded calls this.
     */
    private fun finish() {
        dismissDialog()
        onDone.invoke(true)
    }

    /**
     * showWithCallback replaces this. Until then, results go to a no-op, so calling setupViews
     * directly delivers no result.
     */
    private var onDone: (Boolean) -> Unit = IgnoreResultDefaultCallback

    private object IgnoreResultDefaultCallback : (Boolean) -> Unit {
        override fun invoke(ignoreResult: Boolean) = Unit
    }

    override fun onCancelled() {
        super.onCancelled()
        // Cancelling reports false, so the caller knows no colour was saved.
        onDone.invoke(false)
    }

    private fun broadcastColors(m: ColorScheme) {
        currentColors = m

        // Solid keyboards always get white text
        if (keyboardStyle == 3) {
            EventBus.getDefault().post(KeyboardButtonColorSetting(m.buttonColor))
            EventBus.getDefault().post(KeyboardTextColorSetting(Color.WHITE))
        } else {
            // For other styles the picked colour is used for both text and buttons, so picking red
            // gives red keys with red labels.
            EventBus.getDefault().post(KeyboardTextColorSetting(m.buttonColor))
            EventBus.getDefault().post(KeyboardButtonColorSetting(m.buttonColor))
        }

        // All three text roles get the same value, because every scheme built here repeats one
        // colour.
        EventBus.getDefault().post(ColorEntry(BASE, m.baseColor))
        EventBus.getDefault().post(ColorEntry(THEME, m.themeColor))
        EventBus.getDefault().post(ColorEntry(PIPE, m.pipeColor))
    }

    fun setupViews() {
        // The layout must be set before the findViewById lookups. Each lookup is null-checked, so
        // a missing view is simply skipped.
        setLayout(R.layout.dialog_tutorial_select_color)

        setCancelableOutside(true)

        val colorPickerView = findViewById<ColorPickerView>(R.id.colorPicker)

        val applyButton = findViewById<CodingTextView>(R.id.button_ctv)
        applyButton?.startTyping(activity.getString(R.string.apply), EmptyApplyCallback)

        val skipButton = findViewById<View>(R.id.btn_earn_points)

        // Applies without any ad: it saves currentColors and finishes with true.
        skipButton?.setOnClickListener { onRewarded() }

        colorPickerView?.setAlphaSlider(findViewById<AlphaSlider>(R.id.alpha_slider))

        colorPickerView?.setLightnessSlider(findViewById<LightnessSlider>(R.id.lightness_slider))

        // Fires on each picker change, so the preview follows the picker and the latest colour is
        // what onRewarded later saves.
        colorPickerView?.addOnColorChangedListener { color: Int ->
            broadcastColors(ColorScheme(color, color, color, color))
        }

        findViewById<View>(R.id.btn_dismiss)?.apply {
            setOnClickListener {
                dismissDialog()
                onDone.invoke(false)
            }
        }

        if (!showTitle) {
            findViewById<TextView>(R.id.tutorial_title)?.setText(R.string.config)
        }

        // Shown only after every listener is attached.
        showDialog()
    }

    fun showWithCallback(showSkip: Boolean, then: (Boolean) -> Unit = IgnoreResultCallback) {
        // Must be assigned before setupViews shows the dialog, so no button can fire with the
        // previous callback.
        onDone = then

        setupViews()

        if (showSkip) {
            val skipButton = findViewById<TextView>(R.id.btn_skip)

            // Relabels btn_skip as skip-all and logs an event named from plus "_skip_all".
            skipButton?.setText(R.string.skip_all)
            skipButton?.setOnClickListener {
                dismissDialog()
                TutorialAnalytics.logEvent(activity, from + "_skip_all")
            }
        }
    }

    override fun onRewarded() {
        currentColors?.let {
            // Saves the text roles and keyboard colours with the same solid-style rule as
            // broadcastColors, so the saved look matches the preview.
            config.setTextColor(PIPE, it.pipeColor)
            config.setTextColor(BASE, it.baseColor)
            config.setTextColor(THEME, it.themeColor)
            if (keyboardStyle == 3) {
                config.setKeyboardButtonColor(it.buttonColor)
                config.setKeyboardTextColor(Color.WHITE)
            } else {
                config.setKeyboardButtonColor(it.buttonColor)
                config.setKeyboardTextColor(it.buttonColor)
            }
        }
        finish()
    }
}
