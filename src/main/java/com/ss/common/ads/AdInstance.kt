package com.ss.common.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One feed ad slot: initialised with its unit id, loaded, then its view is created for display.
 */
interface AdInstance {
    fun initialize(context: Context, id: String)
    fun setListener(listener: Listener?)
    fun load()
    fun createView(context: Context, parent: ViewGroup?, style: Int, onImpression: () -> Unit): View?
    fun destroy()

    interface Listener {
        fun onError(instance: AdInstance?, message: String?)
        fun onLoaded(instance: AdInstance?)
        fun onClicked(instance: AdInstance?)
    }
}
