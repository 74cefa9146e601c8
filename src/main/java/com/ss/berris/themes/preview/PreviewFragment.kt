/*
 * Shows a preview of a theme passed in the fragment arguments and lets the user apply it, step to
 * an older theme, or close the screen. onViewCreated reads "from", "theme2", "title", "subtitle"
 * and "isFree" from the arguments, builds the preview with ThemePreview, and places it in the
 * placeholder. The header and its buttons are set up only inside the callback given to
 * createPreview. Every tap logs an event under the tag "prv1" together with the "from" value. The
 * next and close buttons cast the host to PreviewActivity, so this fragment must live in that
 * activity.
 */
package com.ss.berris.themes.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.activeandroid.query.Select
import com.ss.a2is.termux.R
import com.ss.berris.analytics.Analytics
import com.ss.berris.impl.AppPreferences
import com.ss.berris.themes.ThemeApplier
import com.ss.berris.themes.Theme2
import com.ss.common.base.BaseThemeFragment

class PreviewFragment : BaseThemeFragment() {
    private lateinit var previewHelper: ThemePreview


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_theme_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        previewHelper = ThemePreview(context)

        // A missing "from" argument becomes an empty string, so every later log call still gets a
        // value.
        val action = arguments?.getString("from", "") ?: ""
        logEvent(action, "show")


        // Without a theme the activity is finished and onViewCreated returns here, so no preview
        // is built.
        val theme = arguments?.getSerializable("theme2") as Theme2? ?: return run {
            activity?.finish()
        }

        arguments?.getString("title", null)?.let {
            requireView().findViewById<TextView>(R.id.previewTitle).text = it
        }
        arguments?.getString("subtitle", null)?.let {
            requireView().findViewById<TextView>(R.id.previewSubtitle).text = it
        }

        // The header is shown and the buttons get listeners only when ThemePreview invokes this
        // block.
        val viewGroup = previewHelper.createPreview(theme.config, requireView().findViewById<FrameLayout>(R.id.preview_placeholder)) {
            val header = requireView().findViewById<RelativeLayout>(R.id.layout_header)
            header.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_apply).setOnClickListener {
                logEvent(action, "apply")

                val tObj = theme
                ThemeApplier(activity!!, AppPreferences(activity!!).isPremiumVip())
                        .onThemeClick(tObj, "${PreviewFragment.tag}_$action", arguments!!.getBoolean("isFree", false)) {
                            activity?.finish()
                        }
            }

            requireView().findViewById<TextView>(R.id.btn_next).setOnClickListener {
                logEvent(action, "next")

                // Shows the next theme that was updated before the current one
                val nextOne = Select().from(Theme2::class.java)
                        .where("lastUpdateTime < ?", theme.lastUpdateTime)
                        .orderBy("lastUpdateTime DESC")
                        .executeSingle<Theme2>()
                // The query finds the latest theme with an earlier lastUpdateTime; null means none
                // is left, so the user sees a toast instead.
                if (nextOne != null) {
                    // The same bundle is reused, so "from", "title", "subtitle" and "isFree" carry
                    // over to the relaunch and only the theme changes.
                    arguments?.apply {
                        putSerializable("theme2", nextOne)
                    }

                    (activity as PreviewActivity).launchTerminal(arguments)
                } else {
                    Toast.makeText(context, R.string.last_one, Toast.LENGTH_SHORT).show()
                    logEvent(action, "last1")
                }
            }

            requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                logEvent(action, "close")
                // The event name embeds the activity's actionCount, so a count of 3 logs
                // "prv_count_3".
                Analytics.logEvent(context, "prv_count_${(activity as PreviewActivity).actionCount}")
                (activity as PreviewActivity).finishActivity()
            }
        }

        // Clearing the placeholder first leaves the built preview as its only child.
        requireView().findViewById<FrameLayout>(R.id.preview_placeholder).let {
            it.removeAllViews()
            it.addView(viewGroup)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * With no "from" argument, the show event is logged as "prv1", "", "show".
     */
    private fun logEvent(from: String, action: String) {
        Analytics.logEvent(context, PreviewFragment.tag, from, action)
    }

    companion object {
        val tag = "prv1"
    }

}
