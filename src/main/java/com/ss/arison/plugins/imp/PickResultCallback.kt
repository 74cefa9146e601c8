/*
 * Passes an activity result's Intent to the wrapped picker's submit, but only when requestCode
 * equals Activity.RESULT_OK and the Intent is not null.
 */
package com.ss.arison.plugins.imp

import android.app.Activity
import android.content.Intent
import com.kbeanie.multipicker.api.ImagePicker
import com.ss.aris.open.console.impl.ResultCallback

class PickResultCallback(private val picker: ImagePicker) : ResultCallback {
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == requestCode) {
            data?.also {
                picker.submit(it)
            }
        }
    }
}
