/*
 * Serves a static text layout as a widget: getView inflates it once and reuses it, enter finishes
 * at once without animation, and colour changes are ignored.
 */
package com.ss.arison.westworld

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.R

class TextsWidget : ArisWidget() {
    /**
     * Cached so that every getView call returns the same view tree.
     */
    private var rootView: View? = null


    override fun getView(parent: ViewGroup?, pri: PRI?): View {
        val v = rootView
                ?: LayoutInflater.from(context).inflate(R.layout.widget_texts, parent, false).apply {
                    this@TextsWidget.rootView = this
                }


        return v
    }

    override fun enter(then: () -> Unit, animate: Boolean) {
        then.invoke()
    }

    override fun setTextColor(color: Int) {
        
    }

}
