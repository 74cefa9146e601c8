/*
 * Base for Aris widget views, which must implement an enter step and a text color.
 */
package com.ss.aris.open.widget

import com.ss.aris.open.view.BaseArisView

abstract class ArisWidget : BaseArisView() {

    abstract fun enter(callback: () -> Unit, firstTime: Boolean)
    abstract fun setTextColor(textColor: Int)

}
