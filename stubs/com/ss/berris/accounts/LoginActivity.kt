// Stand-in for the sign-in screen and its outside sign-in service, which cannot be had here: starting
// it only asks for the screen; nobody signs in.
package com.ss.berris.accounts

import android.app.Activity
import android.content.Context
import android.content.Intent

class LoginActivity : Activity() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, forResult: Boolean = false, from: Int = 0) {
            val intent = Intent(context, LoginActivity::class.java)
                    .putExtra("forResult", forResult).putExtra("from", from)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
