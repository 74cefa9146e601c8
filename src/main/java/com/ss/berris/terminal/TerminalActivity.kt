/*
 * Hosts one fragment chosen by whoever launches it. launch puts the fragment's class name and its
 * argument bundle into the intent, and onCreate builds that class through the fragment factory,
 * hands it the arguments and places it in terminal_placeholder. Back presses go to the hosted
 * fragment first when it is a BaseFragment.
 */
package com.ss.berris.terminal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ss.a2is.termux.R
import com.ss.berris.base.BaseFragment
import com.ss.common.base.BaseActivity
import com.ss.common.base.BaseActivityHelper

/** Hosts one fragment, named with its arguments by whoever launches it; a back press goes to the fragment first. */
class TerminalActivity : BaseActivity() {

    companion object {
        /** The points store launches through this name (EarnPointActivity.launcher). */
        val launcher get() = this

        /**
         * The given flags are added to the intent as they are; pass 0 for none.
         */
        fun launch(context: Context, fragment: Class<out Fragment>, args: Bundle?, flags: Int) {
            val intent = Intent(context, TerminalActivity::class.java)
                    .putExtra("fragment", fragment.name)
                    .putExtra("args", args)
                    .addFlags(flags)
            // A context that is not an activity needs a new task to start one.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminal)
        findViewById<View>(R.id.toolbar)?.visibility = View.GONE
        BaseActivityHelper.init(this)
        // After a recreation the fragment manager restores the fragment itself, so building it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.fragmentFactory
                    .instantiate(classLoader, intent.getStringExtra("fragment")!!)
            fragment.arguments = intent.getBundleExtra("args")
            supportFragmentManager.beginTransaction().replace(R.id.terminal_placeholder, fragment).commit()
        }
    }

    @Deprecated("the back key of the platform this app targets")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.terminal_placeholder)
        // True from onBackPressedHandled consumes the press; otherwise the default back behaviour
        // runs.
        if (fragment is BaseFragment && fragment.onBackPressedHandled()) return
        super.onBackPressed()
    }
}
