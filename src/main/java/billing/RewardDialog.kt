package billing

import android.app.Activity

/**
 * A dialog whose action is paid by a rewarded ad; a back press cancels it.
 */
open class RewardDialog(activity: Activity, from: String, cancelable: Boolean, style: Int, isExternal: Boolean) :
    BaseDialog(activity, from, cancelable, style, isExternal) {

    fun setCancelableOutside(cancelable: Boolean) {
        setCanceledOnTouchOutside(cancelable)
    }

    fun showDialog() {
        setupDialog()
    }

    /**
     * Back always cancels, even when setCloseable(false) was called.
     */
    override fun handleBack() {
        onCancelled()
    }

    open fun onCancelled() {
        // Closes through dismissDialog, so onDismiss overrides are not called on cancel.
        dismissDialog()
    }
}
