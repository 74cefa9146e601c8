/*
 * Drives the launcher's first-run guidance. It uses spotlight overlays for numbered tutorial
 * steps, a one-off instant-run highlight and a store-guide highlight, plus a set-default-home
 * dialog or popup. startAfterUnlock waits 400 ms, then shows either the free-unlock dialog or the
 * home tutorial. Dismissing the tutorial popup calls showCurrentStep, which reads the stored step
 * from configurations and runs the matching entry of tutorialSteps. When a step's spotlight ends,
 * the next stored step runs, until the index passes the array and finishTutorial logs completion.
 * Event-bus subscriptions let other code start the store guide or the stepped tutorial.
 */
package com.ss.arison.dock

import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.arison.multiple.BasePluginsLauncher
import com.ss.berris.DialogProvider as IDialog
import com.ss.berris.analytics.Analytics
import analytics.firebase.RemoteConfigHelper
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.target.SimpleTarget
import indi.shinado.piping.bridge.ITutorialBridge
import indi.shinado.piping.utils.DisplayUtil
import org.greenrobot.eventbus.Subscribe

abstract class A3isTutorialLauncher : BasePluginsLauncher() {

    /**
     * Animation length in milliseconds shared by every spotlight built in this class.
     */
    private val animationDuration = 200L
    /**
     * Loaded from the persistent first-time flag in onCreate and cleared once the instant-run
     * spotlight is triggered, so it appears at most once per flag.
     */
    private var shouldDisplayInstantRun = false

    // Tutorial steps in order; the stored step number indexes into this array.
    private val tutorialSteps = arrayOf(
            fun() = showResultTutorial(),
            fun() = showKeyboardTutorial()
    )


    /**
     * Any index at or past the end finishes the tutorial; with two steps, step 2 calls
     * finishTutorial.
     */
    fun runTutorialStep(step: Int) {

        if (step < tutorialSteps.size) {
            val runStep = tutorialSteps[step]
            runStep.invoke()
        } else {
            finishTutorial()
        }

    }


    /**
     * Only logs and tracks the event; the stored step is not reset here.
     */
    fun finishTutorial() {

        loge("tutorial finished")
        val event = "finished"
        trackEvent(event, "")

    }


    fun showCurrentStep() {

        // When hasMultipleHomeApps() is true, no step is shown and the stored step is left
        // untouched.
        if (hasMultipleHomeApps()) {
            return
        }

        runTutorialStep(configurations.tutorialStep())

    }


    fun showKeyboardTutorial() {


        trackEvent("basic", "show_keyboard")

        val displayMetrics = DisplayMetrics()
        val systemService = getWindowManager()
        systemService.defaultDisplay.getMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels

        val goPadding = DisplayUtil.dip2px(that, 24F)

        // Style 0 highlights a circle of radius 24dp whose centre sits 24dp in from the
        // bottom-right corner. For example, on 1080x1920 at density 3, goPadding is 72 and the
        // point is (1008, 1848). Other styles use a zero-radius circle at (width/2, height/2.5),
        // e.g. (540, 768), with the system-keyboard description.
        val tutorial: SimpleTarget = if (keyboardStyle() == 0) {

            SimpleTarget.Builder(this)
                    .setPoint(displayWidth - goPadding, displayHeight - goPadding)
                    .setShape(Circle(goPadding))
                    .setTitle(getString(R.string.tutorial_keyboard_go_title))
                    .setDescription(getString(R.string.tutorial_keyboard_go_content))
                    .build()
        } else {
            SimpleTarget.Builder(this)
                    .setPoint(displayWidth / 2f, displayHeight / 2.5f)
                    .setShape(Circle(0f))
                    .setTitle(getString(R.string.tutorial_keyboard_go_title))
                    .setDescription(getString(R.string.tutorial_keyboard_go_content_system))
                    .build()
        }

        val home = Spotlight.with(that)
                .setOverlayColor(R.color.background)
                .setDuration(animationDuration)
                .setAnimation(DecelerateInterpolator(2f))
                .setTargets(*arrayOf<SimpleTarget>(tutorial))
                .setClosedOnTouchedOutside(true)

        // Closing the overlay, including by a touch outside, runs the step returned by
        // configurations.nextTutorialStep(), which chains the steps.
        home.setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {

            override fun onEnded() {

                runTutorialStep(configurations.nextTutorialStep())
            }

            override fun onStarted() {

            }
        })


        home.start()
    }

    /**
     * The target's width is read only after the 700 ms delay. If getSelectionView returns null, no
     * spotlight starts, no onEnded fires and the step chain stops here.
     */
    open fun showResultTutorial() {
        trackEvent("basic", "show_result")

        Handler().postDelayed({
            getSelectionView()?.let {
                val width = it.width.toFloat()

                val tutorial = SimpleTarget.Builder(that)
                        .setPoint(it)
                        .setShape(Circle(width))
                        .setTitle(getString(R.string.tutorial_result_title))
                        .setDescription(getString(R.string.tutorial_result_content))
                        .build()

                val home = Spotlight.with(that)
                        .setOverlayColor(R.color.background)
                        .setDuration(animationDuration)
                        .setAnimation(DecelerateInterpolator(2f))
                        .setTargets(*arrayOf<SimpleTarget>(tutorial))
                        .setClosedOnTouchedOutside(true)

                home.setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {

                    override fun onEnded() {

                        runTutorialStep(configurations.nextTutorialStep())
                    }

                    override fun onStarted() {

                    }
                })

                home.start()


            }
        }, 700L)

    }


    // First child of the "selections" container, or the container itself when it has no child.
    open fun getSelectionView(): View? {

        // Either lookup may yield null; the tag search walks the whole content tree.
        val selections = findViewById<ViewGroup>(android.R.id.content).findViewWithTag<ViewGroup>("selections")

        return selections?.getChildAt(0) ?: selections

    }

    override fun displayResult(datas: Collection<Pipe>?, i: Instruction?, mode: Int) {
        super.displayResult(datas, i, mode)

        // Triggers once, on the first result list whose first pipe (in iteration order) has id 5.
        // The flag is cleared both in memory and in configurations before showing, so a failed
        // show is not retried.
        if (shouldDisplayInstantRun) {
            if (datas?.isNotEmpty() == true && datas.toTypedArray()[0].id == 5) {
                configurations.clearFirstTimeWith("shouldDisplayInstantRunTutorial")
                shouldDisplayInstantRun = false
                showInstantRunTutorial()
            }
        }
    }

    private fun showInstantRunTutorial() {
        // Unlike getSelectionView, there is no fallback to the container, so a container without
        // children shows nothing.
        val selectionView = findViewById<View>(android.R.id.content)
                .findViewWithTag<ViewGroup>("selections")?.getChildAt(0)

        if (selectionView == null) return

        trackEvent("instantRun", "show")

        val width = selectionView.width.toFloat()

        val tutorial = SimpleTarget.Builder(that)
                .setPoint(selectionView)
                .setShape(Circle(width))
                .setTitle(getString(R.string.tutorial_instant_run_title))
                .setDescription(getString(R.string.tutorial_instant_run_content))
                .build()

        // No state listener is attached, so closing this spotlight does not advance the tutorial
        // steps.
        val home = Spotlight.with(that)
                .setOverlayColor(R.color.background)
                .setDuration(animationDuration)
                .setAnimation(DecelerateInterpolator(2f))
                .setTargets(*arrayOf(tutorial))
                .setClosedOnTouchedOutside(true)

        home.start()
    }


    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        shouldDisplayInstantRun = configurations.isFirstTimeWith("shouldDisplayInstantRunTutorial")
    }

    override fun startAfterUnlock() {
        super.startAfterUnlock()
        loge("start: ${hasMultipleHomeApps()}")

        // After 400 ms, decides between the free-unlock dialog and the home tutorial.
        Handler().postDelayed({

            val shouldOpen = configurations.isFirstTimeUsing("free_unlock")
            val freeUnlocked = settings.getSuffixedBoolean(that, "free_unlock", false)
            loge("free unlock: $freeUnlocked, $shouldOpen, ${hasMultipleHomeApps()}")
            when {
                // The dialog needs all three conditions: free unlock set, multiple home apps and
                // first use of "free_unlock". Its dismissal, by button or otherwise, calls
                // resumeAfterDialog.
                freeUnlocked && hasMultipleHomeApps() && shouldOpen -> {
                    hidePlugins()
                    val dialog = (that as IDialog).getDialog()
                    dialog.setContentView(R.layout.dialog_free_unlocked)
                    dialog.show()

                    dialog.findViewById<View>(R.id.btn_positive)
                        .setOnClickListener(DismissDialogClickListener(dialog))

                    dialog.setOnDismissListener {
                        resumeAfterDialog()
                    }

                }

                else -> {

                    // The skip hook runs only on the first use. Plugins are hidden whenever
                    // startHomeTutorial shows nothing.
                    if (shouldOpen) {
                        onFreeUnlockSkipped()
                    }

                    if (!startHomeTutorial()) {
                        hidePlugins()
                    }
                }
            }

        }, 400L)
    }

    /**
     * Hook for subclasses; empty by default.
     */
    open fun onFreeUnlockSkipped() {}

    /**
     * Default behaviour unlocks all plugins after the free-unlock dialog closes.
     */
    open fun resumeAfterDialog() {
        unlockAllPlugins()
    }

    /**
     * Returns true when a tutorial UI takes over (the bridge or the set-home dialog). It returns
     * false when this is not the first use, when the remote flag disables it, or when the app is
     * already the default home; the caller then hides the plugins.
     */
    private fun startHomeTutorial(): Boolean {
        loge("start tutorial")

        if (!configurations.isFirstTimeUsing("tutorial_set_home")) {
            return false
        }

        if (settings.getSuffixedBoolean(that, RemoteConfigHelper.keyTutorialBridge, false) && that is ITutorialBridge) {
            hidePlugins()
            (that as ITutorialBridge).startTutorial(fun(showed: Boolean) {
                // If the bridge reports that it showed nothing, the in-app popup is used instead.
                if (!showed) {
                    showTutorialPopup()
                }
            })
            return true
        } else if (!settings.getSuffixedBoolean(that, RemoteConfigHelper.tutorialDefaultHome, true)) {
            return false
        }


        if (isDefaultHome()) {
            trackEvent("setH_2", "already_home")
            return false
        }

        trackEvent("setH_2", "show")
        val dialog = (that as IDialog).getDialog()
        dialog.setContentView(LayoutInflater.from(that).inflate(R.layout.dialog_set_default_home, null))
        // The dialog cannot be cancelled, so only its two buttons close it.
        dialog.setCancelable(false)
        dialog.show()

        // The safe call leaves a missing button unbound rather than throwing.
        dialog.findViewById<View>(R.id.btn_negative)?.setOnClickListener {
            dialog.dismiss()
            hidePlugins()
        }
        dialog.findViewById<View>(R.id.btn_positive)?.setOnClickListener {
            // The started result is ignored; plugins are hidden either way.
            goSetDefaultHomeApp("2", fun(started: Boolean) {
                hidePlugins()
            })
            dialog.dismiss()
        }

        return true
    }


    // Shows the tutorial popup with its bar placed next to the plugins item.
    private fun showTutorialPopup() {
        // Item 10 is looked up by alias id or dock id; when it is absent, no popup is shown.
        val floatAnchor = if (usesAliasIds()) findViewByAliasId(10) else findDockViewById(10)

        if (floatAnchor != null) {
            val popup_tutorial_set_hom = findViewById<ViewGroup>(R.id.theme_preview_container)
            // The theme preview container is reused as the popup host and emptied first.
            popup_tutorial_set_hom.removeAllViews()
            val contentPopupContent = LayoutInflater.from(that).inflate(R.layout.layout_popup_tutorial_in_config, popup_tutorial_set_hom, false)
            // The OK button only clears the container. A tap elsewhere on the content also clears
            // it and then runs showCurrentStep.
            contentPopupContent.findViewById<View>(R.id.btn_ok).setOnClickListener(ClearChildrenClickListener(popup_tutorial_set_hom))


            val tutorialBar = contentPopupContent.findViewById<View>(R.id.dialog_bar)
            val barParams = tutorialBar.layoutParams as ViewGroup.MarginLayoutParams
            val anchorLocation = intArrayOf(0, 0)
            floatAnchor.getLocationOnScreen(anchorLocation)
            // Places the bar 10dp right of and 80dp above the anchor's on-screen top-left. For
            // example, an anchor at (200, 1500) on density 3 gives a left margin of 230 and a top
            // margin of 1260.
            barParams.leftMargin = (anchorLocation[0] + DisplayUtil.dip2px(that, 10f)).toInt()
            barParams.topMargin = (anchorLocation[1] - DisplayUtil.dip2px(that, 80f)).toInt()
            tutorialBar.layoutParams = barParams


            popup_tutorial_set_hom.addView(contentPopupContent)
            contentPopupContent.setOnClickListener {
                popup_tutorial_set_hom.removeAllViews()
                showCurrentStep()
            }

        }
    }

    /**
     * Highlights dock item 19 when a store-guide event arrives. Without a state listener, the step
     * counter is unchanged.
     */
    @Subscribe
    fun onStartStoreGuideEvent(event: StartStoreGuideEvent) {

        Analytics.logEvent(that, "plugin", "store_guide")

        val anchor = findDockViewById(19)
        if (anchor != null) {

            val width = anchor.width.toFloat()

            val tutorial = SimpleTarget.Builder(that)
                    .setPoint(anchor)
                    .setShape(Circle(width))
                    .setTitle(getString(R.string.tutorial_go_store))
                    .setDescription(getString(R.string.tutorial_go_store_content))
                    .build()

            val home = Spotlight.with(that)
                    .setOverlayColor(R.color.background)
                    .setDuration(animationDuration)
                    .setAnimation(DecelerateInterpolator(2f))
                    .setTargets(*arrayOf(tutorial))
                    .setClosedOnTouchedOutside(true)

            home.start()
        }
    }

    /**
     * Resumes the stepped tutorial from whatever step is stored.
     */
    @Subscribe
    fun startOriginalTutorial(event: StartOriginalTutorialEvent) {
        showCurrentStep()
    }
}
