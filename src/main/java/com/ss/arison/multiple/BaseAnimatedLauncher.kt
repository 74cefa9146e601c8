/*
 * Runs the launcher's entry after super.doCreate, choosing between an animated and a plain entry.
 * When a widget exists, the entry is wrapped in widget.enter, with a flag telling it which path
 * was chosen. On the animated path, the animation's completion callback calls goodToGoSuper
 * directly. On the plain path, a loading indicator is shown, and goodToGo later hides it before
 * calling goodToGoSuper.
 */
package com.ss.arison.multiple

import android.graphics.Color
import android.view.View

import com.ss.arison.R
import com.ss.arison.dock.BaseSideBarLauncher
import com.ss.arison.views.LoadingIndicator

abstract class BaseAnimatedLauncher : BaseSideBarLauncher() {

    private var loadingAnimation: LoadingIndicator? = null

    override fun doCreate(): Boolean {
        val ok = super.doCreate()

        // Both branches hold the same choice; the only difference is whether entry goes through
        // widget.enter.
        if (widget != null) {
            log("ANIMM widget not null")
            if (isShouldAnimate()) {
                log("ANIMM should animate")
                widget?.enter({
                    log("ANIMM start animate")
                    enterWithAnimation {
                        log("ANIMM super good to g")
                        goodToGoSuper()
                    }
                }, true)
            } else {
                log("ANIMM should not animate")
                widget?.enter({
                    log("ANIMM start w/o animate")
                    enterWithoutAnimation()
                }, false)

                val loadingView = findViewById<View>(R.id.loading_view)
                loadingAnimation = LoadingIndicator(loadingView, getLoadingColor())
                loadingAnimation?.show()
            }
        } else {

            log("ANIMM widget null")
            if (isShouldAnimate()) {
                log("ANIMM start animate")
                enterWithAnimation {
                    log("ANIMM super good to go")
                    goodToGoSuper()
                }
            } else {
                log("ANIMM start w/o animate")
                enterWithoutAnimation()

                val loadingView = findViewById<View>(R.id.loading_view)
                loadingAnimation = LoadingIndicator(loadingView, getLoadingColor())
                loadingAnimation?.show()
            }
        }

        return ok
    }

    /**
     * Subclasses can override this to recolor the loading indicator shown on the plain path.
     */
    open fun getLoadingColor(): Int = Color.parseColor("#b2de03")

    abstract fun enterWithAnimation(action: () -> Unit)

    abstract fun enterWithoutAnimation()

    override fun goodToGo() {
        log("good to go: ${isShouldAnimate()}")
        // While animating, the animation callback owns the call to goodToGoSuper, so goodToGo does
        // nothing.
        if (isShouldAnimate()) return
        loadingAnimation?.hide()

        log("super goodToGo1")
        goodToGoSuper()
    }
}
