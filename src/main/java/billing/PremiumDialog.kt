/*
 * Shows the premium offer with the stored price and an optional preview image, and buys through a
 * BillingManager tied to the hosting activity. Every ending goes through dismiss. The dismiss
 * listener releases billing, logs the result and passes it to then, so then receives whatever
 * result was last set, or NONE if nothing set one.
 */
package billing

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.a2is.termux.R
import com.ss.berris.PurchaseManager
import com.ss.berris.flags.FlagHolder
import com.ss.berris.impl.AppPreferences
import com.ss.common.WrapImageLoader
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import org.greenrobot.eventbus.EventBus

/**
 * The premium offer: buying goes through the store; the callback hears how it ended once the dialog
 * closes. Only a purchase the store confirms makes the user premium.
 */
class PremiumDialog(
    context: Context,
    private val from: String,
    preview: String?,
    private val then: (PurchaseManager.PurchaseResult) -> Unit
) : Dialog(context, R.style.MGDialog) {

    private var result = PurchaseManager.PurchaseResult.NONE
    /**
     * This is null when the context is not an Activity; purchase then treats the flow as not
     * started.
     */
    private val billing = (context as? Activity)?.let { BillingManager(it) }

    init {
        setContentView(R.layout.dialog_premium)
        findViewById<TextView>(R.id.premium_price).text = BillingInfo.instance.price
        if (preview != null) WrapImageLoader.getInstance().displayImage(preview, findViewById<ImageView>(R.id.theme_preview))
        findViewById<View>(R.id.btn_purchase).setOnClickListener { purchase() }
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            result = PurchaseManager.PurchaseResult.PURCHASE_CANCELLED
            dismiss()
        }
        // This runs on any dismissal, whatever closed the dialog, so billing is always released
        // here and not in the button handlers.
        setOnDismissListener {
            billing?.release()
            PurchaseLogger.log(context, from, result.toString())
            then(result)
        }
    }

    private fun purchase() {
        PurchaseLogger.log(context, from, "start")
        val started = billing?.startPurchase(BillingInfo.instance.sku, object : PurchaseItemCallback {
            override fun onPurchaseCancelled(item: PurchaseItem?, code: Int) {
                result = PurchaseManager.PurchaseResult.PURCHASE_CANCELLED
                dismiss()
            }

            override fun onPurchasesUpdated(item: PurchaseItem) {
                // Premium is saved and announced with FlagHolder(true) before the result is set
                // and the dialog closes, so then sees a user who is already premium.
                AppPreferences(context).setPremiumVip(true)
                EventBus.getDefault().post(FlagHolder(true))
                result = PurchaseManager.PurchaseResult.PURCHASED_VIP
                dismiss()
            }
        }) ?: false
        // The dialog stays open with a message, so the button can be pressed again;
        // PURCHASE_FAILED is reported only if a later attempt does not replace it before
        // dismissal.
        if (!started) {
            result = PurchaseManager.PurchaseResult.PURCHASE_FAILED
            findViewById<TextView>(R.id.premium_message).setText(R.string.purchase_unavailable)
        }
    }

    companion object {
        fun showPurchase(context: Context, from: String, preview: String?, then: (PurchaseManager.PurchaseResult) -> Unit) {
            PremiumDialog(context, from, preview, then).show()
        }

        fun show(context: Context, from: String, then: (PurchaseManager.PurchaseResult) -> Unit = {}) {
            showPurchase(context, from, null, then)
        }
    }
}
