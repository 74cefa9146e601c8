package com.ss.berris.tutorial

import android.app.Activity
import android.view.View
import com.ss.a2is.termux.R
import com.ss.arison.result.horizontal.ResultViewEvent
import org.greenrobot.eventbus.EventBus

/**
 * Tutorial step for the result view layout, shown as four options in one row.
 */
class ResultTutorialDialog(activity: Activity, fullTutorial: Boolean = true) : TutorialDialog(
        activity, "${TutorialAnalytics.TAG}_RS",
        true, fullTutorial
) {

    private val savedResultView = configs.resultView

    override fun publishState() {
        // Sets the layout saved before the picker opened back and broadcasts it, so any preview is
        // undone.
        configs.resultView = savedResultView
        EventBus.getDefault().post(ResultViewEvent())
    }

    override fun onPrimaryAction() {
        // Every choice goes through onLoad. The choice is saved by updateButton when it is
        // previewed, and again in onCompleted, after onReady has undone the preview.
        showRewardedAd()
    }

    override fun setupViews() {
        super.setupViews()
        // In the full tutorial only the second subtitle stays visible.
        if (isFullTutorial()) findViewById<View>(R.id.tutorial_subtitle)?.visibility = View.GONE
    }

    override fun getColumnCount(): Int = 4

    override fun getItemDrawables(): List<Int> = arrayListOf(R.drawable.results_1, R.drawable.results_2, R.drawable.results_3, R.drawable.results_4)

    override fun getTotalPages(): Int = 5

    override fun updateButton() {
        // Saves the picked layout on each tap, so the preview is already the stored setting.
        configs.resultView = selectedIndex
        EventBus.getDefault().post(ResultViewEvent())
    }

    override fun getSubtitlesArrayId(): Int = R.array.tutorial_5

    override fun onCompleted() {
        super.onCompleted()
        updateButton()
        // Closes the dialog and reports skippedAll as true once onLoad has completed.
        dismiss()
        notifyResult(true)
    }
}
