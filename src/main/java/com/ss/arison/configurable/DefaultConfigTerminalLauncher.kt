/*
 * Supplies fixed keyboard and text defaults to the lockable terminal launcher, and picks a text
 * color for each ITextureAris.ColorType.
 */
package com.ss.arison.configurable

import android.graphics.Color

import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.R
import com.ss.arison.lock.BaseLockableTerminalLauncher
import com.ss.berris.FullKeyboardSettings
import com.ss.berris.TextSizeable

abstract class DefaultConfigTerminalLauncher : BaseLockableTerminalLauncher(), ITextureAris,
    FullKeyboardSettings,
    TextSizeable {

    override fun getKeyboardColor(): Int {
        return 0
    }

    override fun getKeyboardVibrate(): Int {
        return 0
    }

    override fun getKeyboardWidth(): Int {
        return Color.parseColor("#555555")
    }

    override fun getDefaultTextSize(): Int {
        return 11
    }

    /**
     * As an ARGB int, -1 is opaque white, the same value as Color.WHITE.
     */
    override fun getDefaultTextColor() = -1

    /**
     * THEME reads a color resource through that, while APP, CONTACT and PIPE use fixed colors; any
     * other type gets white.
     */
    override fun getDefaultTextColor(type: ITextureAris.ColorType) = when (type) {
        ITextureAris.ColorType.APP -> Color.GREEN
        ITextureAris.ColorType.CONTACT -> Color.YELLOW
        ITextureAris.ColorType.PIPE -> Color.RED
        ITextureAris.ColorType.THEME -> that.resources.getColor(R.color.window_base_color)
        else -> Color.WHITE
    }
    override fun getKeyboardStyle(): Int {
        return -1
    }

}
