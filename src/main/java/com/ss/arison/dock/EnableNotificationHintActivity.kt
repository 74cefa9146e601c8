/*
 * Shows a notification access hint screen that closes on any tap on its root view; start launches
 * it from any context as a new task.
 */
package com.ss.arison.dock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ss.arison.R

class EnableNotificationHintActivity : Activity() {

    companion object {

        fun start(context: Context) {

            val intent = Intent(context, EnableNotificationHintActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // The new task flag is needed because an application context is not an activity.
            context.applicationContext.startActivity(intent)

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_enable_notification_hint)

        findViewById<View>(R.id.root).setOnClickListener { finish() }
    }


}
