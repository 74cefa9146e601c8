/*
 * Lets the user pick one of two console styles, preview each one and then apply it to the shared
 * configs. Tapping a cell makes updateButton post that style's text and a white base color over
 * EventBus and relabel the button, and publishState posts the theme title color to undo that
 * preview. The button runs onPrimaryAction: style 0 is applied at once through initConsole, while
 * style 1 goes through showRewardedAd and is applied when onCompleted runs. ideTexts and the item
 * drawables each have two entries, one per grid cell, so selectedIndex indexes both.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Color
import com.ss.a2is.termux.R
import com.ss.aris.ThemeConfig
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.CodedText
import com.ss.arison.model.ColorEntry
import com.ss.views.CodingTextView
import org.greenrobot.eventbus.EventBus

/**
 * Passes cancelable as true and keeps the defaults fullTutorial and isExternal as true; the
 * analytics tag becomes TutorialAnalytics.TAG followed by "_IDE".
 */
class IdeTutorialDialog(activity: Activity) : TutorialDialog(
    activity, "${TutorialAnalytics.TAG}_IDE",
    true
) {

    /**
     * One startup text per style, indexed by selectedIndex. The escaped dollar signs keep "$v" and
     * "$t" as literal text rather than Kotlin templates, and the second entry carries HTML font
     * tags.
     */
    private val ideTexts = arrayListOf(
            "GNU/LINUX 4.15.0-26_generic x86-64\n" +
            "Aris v. \$v.8920_nightly aris abui 2020\n" +
            ">_ Command-line user interface installed on device XNJI910323NP\n" +
            "Date and time initiated: \$t\n" +
            "Initiating Protocol Aris...\n" +
            "Initialization completed.\n" +
            "\tssl_protocols TLSv1.2 TLSv1.3;\n" +
            "\tssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:\n" +
            "\tECDHE-RSA-AES128-GCM-SHA256:\n" +
            "\tECDHE-ECDSA-AES256-GCM-SHA384:\n" +
            "\tECDHE-RSA-AES256-GCM-SHA384:\n" +
            "\tECDHE-ECDSA-CHACHA20-POLY1305:\n" +
            "\tECDHE-RSA-CHACHA20-POLY1305:\n" +
            "\tDHE-RSA-AES128-GCM-SHA256:DHE-RSA-AES256-GCM-SHA384;\n" +
            "\n" +
            "\tssl_stapling on;\n" +
            "\tssl_stapling_verify on;\n" +
            "\tresolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4\n" +
            "\t208.67.222.222 208.67.220.220 valid=60s;\n" +
            "\tresolver_timeout 2s;"
            ,
            "\n" +
            "<font color='#20e5e8'>class</font> <font color='#dee820'>Console</font>(QMalnWindow):\n" +
            "<font color='#98e820'>#######################################################</font>\n" +
            "<font color='#b620e8'>....A <i>thread</i> is a thread of execution in a program. The Java</font>\n" +
            "<font color='#b620e8'>....Virtual Machine allows an application to have multiple</font>\n" +
            "<font color='#b620e8'>....threads of execution running concurrently.</font>\n" +
            "<font color='#b620e8'>....Every thread has a priority. </font>\n" +
            "<font color='#b620e8'>....Threads with higher priority are</font>\n" +
            "<font color='#b620e8'>....executed in preference to threads with lower priority. </font>\n" +
            "<font color='#b620e8'>....Each thread may or may not also be marked as a daemon. </font>\n" +
            "\n" +
            "<font color='#98e820'>#######################################################</font>\n" +
            "<font color='#98e820'># SIGNALS</font>\n" +
            "<font color='#98e820'># goingDown()</font>\n" +
            "<font color='#98e820'>#######################################################</font>\n" +
            "\n" +
            "....__IDESERVICE={}\n" +
            "....__IDECONNECTIONS={}\n" +
            "....__IDETERMINAL={}\n" +
            "....__IDECONSOLE={}\n" +
            "....__IDEPROFILES={}\n" +
            "\n" +
            "<font color='#98e820'>#.... Structure: </font>\n" +
            "<font color='#98e820'>#.... {\"head\":\"ssp\",\"tail\":\"tts\", \"body\":\"kept\",</font>\n" +
            "<font color='#98e820'>#........\"params\":{\"a\",\"b\"}} </font>\n" +
            "<font color='#98e820'>#.... on notify</font>\n"
    )

    override fun onCompleted() {
        // Calls the base first so the completed flag is already true when initConsole reports
        // through notifyResult.
        super.onCompleted()
        initConsole()
    }

    override fun onPrimaryAction() {
        // No check for -1 is needed here because the base keeps the button disabled until a cell
        // is tapped, so selectedIndex is 0 or 1.
        if (selectedIndex == 0) initConsole()
        else showRewardedAd()
    }

    private fun initConsole() {
        configs.setTextColor(ITextureAris.ColorType.BASE, Color.WHITE)
        // Saves the chosen index and its text; for example, index 1 stores the second ideTexts
        // entry as initText.
        configs.consoleIdeStyle = selectedIndex
        configs.initText = ideTexts[selectedIndex]
        // Dismisses before reporting, then passes skippedAll as true to the callback given to
        // showTutorial.
        dismiss()
        notifyResult(true)
    }

    override fun publishState() {
        // Sets the base color back to a new ThemeConfig's title color, reversing the white that
        // updateButton posts.
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.BASE, ThemeConfig().titleColor))
    }

    override fun getColumnCount() = 2

    override fun getItemDrawables(): List<Int> = arrayListOf(R.drawable.ide_style_off, R.drawable.ide_style_on)

    /**
     * The base title shows this as "(3/5)".
     */
    override fun getTotalPages() = 3

    override fun updateButton() {
        // Runs on every tap, even a second tap on the same cell, so the preview text and color are
        // posted again each time.
        EventBus.getDefault().post(CodedText(selectedIndex, ideTexts[selectedIndex]))
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.BASE, Color.WHITE))
        val view = findViewById<CodingTextView>(R.id.button_ctv)
        // Only the label text changes; each branch passes a callback whose onAction is empty,
        // because the press itself is handled by onPrimaryAction.
        if (isUnlocked()) {
            view?.typeText(context.getString(R.string.apply), IdeNoOpCallback)
        } else if (selectedIndex == 0) {
            view?.typeText(context.getString(R.string.apply), IdeApplyNoOpCallback)
        } else {
            view?.typeText(context.getString(R.string.watch_ad_to_apply), IdeWatchAdNoOpCallback)
        }
    }

    override fun getSubtitlesArrayId(): Int = R.array.tutorial_3

    private object IdeNoOpCallback : CodingTextView.Callback {
        override fun onAction() {}
    }

    private object IdeApplyNoOpCallback : CodingTextView.Callback {
        override fun onAction() {}
    }

    private object IdeWatchAdNoOpCallback : CodingTextView.Callback {
        override fun onAction() {}
    }
}
