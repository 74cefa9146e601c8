/*
 * Applies a theme over home while answering resource lookups from home.hostResources instead of
 * the wrapper's own.
 */
package com.ss.berris.home

import android.content.res.Resources
import android.view.ContextThemeWrapper

class HomeThemeContext (private val home: BaseHome, themeResId: Int) : ContextThemeWrapper(home, themeResId) {
    override fun getResources(): Resources {
        return home.hostResources
    }
}
