/*
 * Campaign variant of the theme preview. Its launcher adds a title, a subtitle and an isFree flag
 * set to true to the same extras. Back and Home keys are no longer blocked, and finishing skips
 * both the interstitial and the LaunchInfo event.
 */
package com.ss.berris.themes.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.ss.berris.themes.Theme2

class PreviewCampaignActivity : PreviewActivity() {
    companion object {
        fun start(context: Context, theme: Theme2, from: String, title: String, subtitle: String) {
            val bundle = Bundle()
            bundle.putSerializable("theme2", theme)
            bundle.putString("from", from)
            bundle.putString("title", title)
            bundle.putString("subtitle", subtitle)
            bundle.putBoolean("isFree", true)
            val starter = Intent(context, PreviewCampaignActivity::class.java)
            starter.putExtras(bundle)
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Skips the parent's key filter and goes straight to the base handling.
        return dispatchKeyDown(keyCode, event)
    }

    override fun finishActivity() {
        finish()
    }
}
