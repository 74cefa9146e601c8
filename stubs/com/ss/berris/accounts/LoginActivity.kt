// Stand-in for the sign-in screen and its outside sign-in service, which cannot be had here. Nobody
// signs in unless a test's own call names an account (`account`); then that account's cloud "Users"
// row is found or made, kept by UserManager and announced. Every start posts UserLoginEvent.
package com.ss.berris.accounts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import com.ss.berris.saas.LCObject
import org.greenrobot.eventbus.EventBus

class LoginActivity : Activity() {

    companion object {
        /** The account the sign-in service accepts next; none unless a test gives one. */
        @JvmStatic
        var account: UserInfo? = null

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, forResult: Boolean = false, from: Int = 0) {
            val intent = Intent(context, LoginActivity::class.java)
                    .putExtra("forResult", forResult).putExtra("from", from)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = account
        if (user == null) {
            done(null)
            return
        }
        SaasFactory.getQuery(this, "Users").equalTo("platformId", user.platformId).find(object : IFoundCallback {
            override fun found(list: List<ISObject>?) {
                val row = list?.firstOrNull() ?: LCObject().apply {
                    setName("Users")
                    put("platformId", user.platformId)
                    put("nickName", user.nickName)
                    put("appliedThemes", "")
                }
                row.save(object : ISucceedCallback {
                    override fun onSucceed(message: String) {
                        user.id = row.objectId
                        UserManager(this@LoginActivity).login(user)
                        done(user)
                    }

                    override fun onFail(message: String) = done(null)
                })
            }

            override fun onFailed() = done(null)
        })
    }

    private fun done(user: UserInfo?) {
        EventBus.getDefault().post(UserLoginEvent(user))
        finish()
    }
}
