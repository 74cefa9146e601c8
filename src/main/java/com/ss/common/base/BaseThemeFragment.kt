package com.ss.common.base

import androidx.fragment.app.Fragment
import com.ss.common.Logger

/** A screen's fragment: logs under its class name and tells when its view is gone. */
open class BaseThemeFragment : Fragment() {

    fun log(msg: String) {
        Logger.d(javaClass.simpleName, msg)
    }

    fun isDestroyed(): Boolean = view == null || activity == null || requireActivity().isFinishing
}
