/*
 * Shows one of two set-home hint layouts, chosen by the firstTime extra, and closes on a tap on
 * its root view.
 */
package com.ss.arison.dock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ss.arison.R

class SetHomeHintActivity : Activity() {

    companion object {

        fun start(context: Context, firstTime: Boolean) {
            val intent = Intent(context, SetHomeHintActivity::class.java)
                .putExtra("firstTime", firstTime)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.applicationContext.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra defaults to false, which gives the regular layout, while true shows the
        // first-time variant.
        if (intent.getBooleanExtra("firstTime", false)) {
            setContentView(R.layout.activity_set_home_hint2)
        } else {
            setContentView(R.layout.activity_set_home_hint)
        }

        findViewById<View>(R.id.root).setOnClickListener {
            finish()
        }
    }

}
