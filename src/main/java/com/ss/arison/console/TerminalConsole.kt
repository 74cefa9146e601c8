/*
 * A console drawn as a card whose tab colours all derive from one background colour set in
 * setColors. inflateView must run first, because setColors writes into the inflated cardView.
 */
package com.ss.arison.console

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import com.ss.arison.R

class TerminalConsole : TabManager() {
    private var backgroundColor: Int = Color.BLACK
    lateinit var cardView: CardView

    override fun setColors(color: Int, secondary: Int) {
        // Kept for getDefaultColor and setTabVisible, which both blend from it.
        backgroundColor = color
        cardView.findViewById<View>(R.id.barScrollView).setBackgroundColor(color)
        cardView.setCardBackgroundColor(secondary)
        super.setColors(color, secondary)
    }

    override fun inflateView(context: Context, parent: ViewGroup?): View {
        cardView = LayoutInflater.from(context).inflate(R.layout.layout_console_terminal, parent, false) as CardView
        return cardView
    }

    override fun getDefaultColor(): Int = ColorUtils.blendARGB(backgroundColor, Color.BLACK, 0.3f)

    override val titleLayoutId: Int = R.layout.layout_console_terminal_tab

    /**
     * The tab layout's root must be a CardView, or this cast throws. Active tabs blend 30% toward
     * black and inactive ones 20% toward white; for a grey channel of 128 that gives 89 and 153.
     */
    override fun setTabVisible(view: View, activated: Boolean) {
        (view as CardView).setCardBackgroundColor(
            if (activated) ColorUtils.blendARGB(backgroundColor, Color.BLACK, 0.3f)
            else ColorUtils.blendARGB(backgroundColor, Color.WHITE, 0.2f)
        )
    }

    /**
     * The home tab's close button shows a red dot image instead of its usual icon.
     */
    override fun onHomeTabCreated(homeTab: View) {
        val close = homeTab.findViewById<ImageView>(R.id.titlebar_btn_close)
        close.setImageResource(R.drawable.ic_dot_red)
    }
}
