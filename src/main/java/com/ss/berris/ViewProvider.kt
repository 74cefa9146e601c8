/*
 * Contract for any type that can hand out a View.
 */
package com.ss.berris

import android.view.View

interface ViewProvider {
    fun getView(): View
}
