package com.ss.berris.cta

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ss.a2is.termux.R
import com.ss.berris.analytics.Analytics

class UploadCtaDialog(context: Context, val from: String)
    : Dialog(context, R.style.MGDialog) {

    /**
     * The layout is set here rather than in the constructor, so views exist only after this call.
     */
    fun showWithResult(then: (userJoin: Boolean) -> Unit) {
        Analytics.logEvent(context, "programZ", "${from}_show")

        setContentView(R.layout.dialog_upload_themes_cta)

        findViewById<View>(R.id.btn_join).setOnClickListener {
            Analytics.logEvent(context, "programZ", "${from}_join")
            dismiss()
            then.invoke(true)
        }

        findViewById<View>(R.id.btn_quit).setOnClickListener {
            dismiss()
            then.invoke(false)
        }

        // Back or a tap outside cancels the dialog, which reports false; the join and quit taps
        // report their own result.
        setOnCancelListener {
            then.invoke(false)
        }

        show()
    }
}
