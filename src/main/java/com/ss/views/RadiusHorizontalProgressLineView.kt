package com.ss.views

import android.content.Context
import android.util.AttributeSet

/**
 * The rounded bar lying down: it fills from the left.
 */
class RadiusHorizontalProgressLineView(context: Context, attrs: AttributeSet?) :
        RadiusProgressLineView(context, attrs) {

    override fun fill(fraction: Float) {
        rect.set(0f, 0f, width * fraction, height.toFloat())
    }
}
