package billing

import android.app.Activity
import android.view.View
import com.ss.a2is.termux.R
import com.ss.berris.store.EarnPointsFragment
import indi.shinado.piping.bridge.IConfigBridge

/**
 * The free ways to unlock: watch an ad (APPLIED once it paid its reward, FAILED when none could be had)
 * or go and earn points (GO_EARN_POINTS). The callback hears the outcome when the dialog closes.
 */
class FreeMethodDialog(activity: Activity, from: String, mode: Int) : BaseDialog(activity, from) {

    /**
     * Stays NONE when the user simply cancels.
     */
    private var status = IConfigBridge.Status.NONE
    private var callback: (IConfigBridge.Status) -> Unit = {}

    init {
        setContentView(R.layout.dialog_free_method)
        findViewById<View>(R.id.btn_earn_points).setOnClickListener { openEarnPoints() }
        findViewById<View>(R.id.btn_go_points).setOnClickListener {
            status = IConfigBridge.Status.GO_EARN_POINTS
            EarnPointsFragment.launch(activity, from)
            // The status is set first, since onDismiss reports it.
            onDismiss()
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { onDismiss() }
    }

    fun setCallback(then: (IConfigBridge.Status) -> Unit) {
        callback = then
    }

    override fun onRewarded() {
        super.onRewarded()
        status = IConfigBridge.Status.APPLIED
        onDismiss()
    }

    override fun onFailed() {
        status = IConfigBridge.Status.FAILED
        // The status is set before super, because super.onFailed dismisses the dialog and reports
        // the status.
        super.onFailed()
    }

    override fun onDismiss() {
        super.onDismiss()
        // The callback runs after the dialog is closed, with whatever status was set before.
        callback(status)
    }

    companion object {
        const val defaultMode = 0
    }
}
