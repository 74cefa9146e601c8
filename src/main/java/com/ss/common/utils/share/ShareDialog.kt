package com.ss.common.utils.share

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import android.widget.LinearLayout

/**
 * Offers to share a text (and a picture, when set): its one button hands them to the system's
 * share sheet and tells the listener.
 */
class ShareDialog(context: Context, private val text: String) : Dialog(context) {

    interface OnShareListener {
        fun share(platform: String)
    }

    private var bitmap: Bitmap? = null
    private var listener: OnShareListener? = null

    init {
        val layout = LinearLayout(context)
        layout.addView(Button(context).apply {
            setText("SHARE")
            setOnClickListener { doShare() }
        })
        setContentView(layout)
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setOnShareListener(listener: OnShareListener) {
        this.listener = listener
    }

    private fun doShare() {
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text)
        val bm = bitmap
        if (bm != null) {
            val path = MediaStore.Images.Media.insertImage(context.contentResolver, bm, "share", null)
            intent.type = "image/*"
            if (path != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
        } else {
            intent.type = "text/plain"
        }
        listener?.share("system")
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        dismiss()
    }
}
