package indi.shinado.piping.bridge

import android.graphics.Bitmap
import android.view.View

/** A console that can show a pushed message inside itself. */
interface IPushNotification {
    fun displayNotification(title: String, body: String, link: String, id: Int, bitmap: Bitmap?,
                            onClickListener: View.OnClickListener)
}
