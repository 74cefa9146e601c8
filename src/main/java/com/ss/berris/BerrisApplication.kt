/*
 * Sets up the application after the parent onCreate. It turns off always-shown ads, derives one
 * debug switch for both loggers and e.m.a.a.a, and passes the application to g.a.a.b, f.c.a and
 * h.a.b.a.a.a.a. Callbacks from the last of these are counted to set initiated. Firebase messaging
 * is then started: the registration token is requested only to be logged, and topics are
 * subscribed.
 */
package com.ss.berris

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.ss.aris.open.OpenDefaultApplication
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.Logger

class BerrisApplication : OpenDefaultApplication() {

    private var initCount = 0

    private class TokenFetchListener : OnCompleteListener<String> {

        /**
         * On failure only the exception message is logged; on success the token is logged and not
         * kept anywhere.
         */
        override fun onComplete(task: Task<String>) {
            if (!task.isSuccessful) {
                Logger.d("FirebaseInit", "Fetching FCM registration token failed: " + task.exception?.message)
                return
            }

            // Get new FCM registration token
            val token = task.result
            Logger.d("FirebaseInit", token)
        }

    }

    object EmptyCompleteListener : OnCompleteListener<Void?> {
        override fun onComplete(p0: Task<Void?>) = Unit
    }

    private fun log(s : String) = Logger.d("BerrisApp", s)

    override fun onCreate() {
        super.onCreate()

        AppInfoHelper.alwaysShowAds = false

        // Debug is on for either the odd-version or the Doger build.
        val debug = AppInfoHelper.isOddVersion() || AppInfoHelper.isDogerBuild()

        e.m.a.a.a = debug
        Logger.shouldLog = debug
        com.ss.aris.open.util.Logger.shouldLog = debug

        g.a.a.b(this)
        f.c.a(this)
        h.a.b.a.a.a.a(this) {
            // initCount is a field, so the count persists across callback calls; if only one
            // callback ever arrives, initiated is never set here.
            initCount++

            // initialization is complete once the second callback has arrived
            if(initCount >= 2) {
                log("inited")
                initiated = true
            }
        }

        initFirebase()
    }

    /**
     * The test2 topic is subscribed only in debug builds, and its result is dropped by
     * EmptyCompleteListener. notify is subscribed unconditionally, and its success flag is logged.
     */
    private fun initFirebase() {
        log("start initializing")

        FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenFetchListener())
        if(AppInfoHelper.isOddVersion() || AppInfoHelper.isDogerBuild()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test2").addOnCompleteListener(EmptyCompleteListener)
        }

        FirebaseMessaging.getInstance().subscribeToTopic("notify").addOnCompleteListener(object : OnCompleteListener<Void?> {
            override fun onComplete(p0: Task<Void?>) {
                log("subscribe[notify]: ${p0.isSuccessful}")
            }
        })
    }
}
