/*
 * Supplies a shared StatusPresenter.Callback whose onComplete does nothing.
 */
package com.ss.arison.plugins.imp

import com.ss.arison.presenter.StatusPresenter

object NoopCallback : StatusPresenter.Callback {
    override fun onComplete() {

    }

}
