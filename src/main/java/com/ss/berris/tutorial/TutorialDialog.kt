/*
 * Base for the tutorial pickers: it shows a grid of drawables, records the tapped cell in
 * selectedIndex, and lets subclasses preview a choice in updateButton and undo it in publishState.
 * showTutorial stores the result callback and builds the views, so it has to run before any
 * interaction. A tap sets the selection, enables the button, redraws the old and new cells and
 * calls updateButton; the button then calls onPrimaryAction. Skip undoes the preview through reset
 * and reports false, while in full tutorial mode skip-all posts SkipAllEvent and does not call
 * notifyResult.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.BaseDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.a2is.termux.R
import com.ss.arison.dock.SkipAllEvent
import com.ss.views.CodingTextView
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus

abstract class TutorialDialog(activity: Activity, from: String, cancelable: Boolean = false, private val fullTutorial: Boolean = true, isExternal: Boolean = true) : BaseDialog(activity, from, cancelable, R.style.MGDialog_Tutorial, isExternal) {

    /**
     * Shared settings that subclasses write the applied choice into.
     */
    val configs = InternalConfigs(activity)
    /**
     * Does nothing until showTutorial replaces it.
     */
    private var onResult: ((skippedAll: Boolean, completed: Boolean, pageIndex: Int) -> Unit) = { _, _, _ -> }

    private var completed = false;

    /**
     * Counts taps rather than pages: three taps give 3, even when all of them hit the same cell.
     */
    var pageIndex = 0

    /**
     * -1 means that no cell is selected.
     */
    var selectedIndex = -1

    private val adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_tutorial_item) {
        override fun convert(helper: BaseViewHolder, item: Int) {
            helper.setImageResource(R.id.item_image, item)

            val tickView = helper.getView<View>(R.id.item_tick)

            // Only the selected cell shows its boundary and replays the pop-in tick animation;
            // every other cell hides the tick.
            if (selectedIndex == helper.adapterPosition) {
                helper.setVisible(R.id.item_boundary, true)
                tickView.alpha = 0f
                tickView.scaleX = 0f
                tickView.scaleY = 0f
                tickView.visibility = View.VISIBLE
                tickView.animate().alpha(1f).scaleY(1f).scaleX(1f).setDuration(200).setInterpolator(OvershootInterpolator()).start()
            } else {
                helper.setVisible(R.id.item_boundary, false)
                tickView.visibility = View.GONE
            }
        }
    }

    abstract fun getItemDrawables(): List<Int>

    abstract fun getColumnCount(): Int

    abstract fun getTotalPages(): Int

    abstract fun updateButton()

    abstract fun publishState()

    fun isFullTutorial() = fullTutorial

    abstract fun getSubtitlesArrayId(): Int

    open fun setContentLayout() = setContentView(R.layout.dialog_tutorial_selections_rv)

    open fun setupViews() {
        setContentLayout()

        if (fullTutorial){
            setCloseable(false)
        }else{
            setCancelable(true)
        }
        findViewById<TextView>(R.id.tutorial_title)?.apply {
            // For example, a subclass that returns 3 gets the tutorial string followed by "(3/5)".
            text = this@TutorialDialog.context.getString(R.string.tutorial) + "(${getTotalPages()}/5)"
        }
        // The array needs at least two entries, because indices 0 and 1 are both read.
        val subtitles = context.resources.getStringArray(getSubtitlesArrayId())
        findViewById<TextView>(R.id.tutorial_subtitle)?.apply {
            text = subtitles[0]
        }
        findViewById<TextView>(R.id.tutorial_subtitle2)?.apply {
            text = subtitles[1]
        }

        val btn = findViewById<View>(R.id.btn_earn_points)
        // Stays disabled until the first tap, so onPrimaryAction never runs while selectedIndex is
        // -1.
        btn?.isEnabled = false
        findViewById<CodingTextView>(R.id.button_ctv)?.apply {
            typeText(this@TutorialDialog.context.getString(R.string.apply), EmptyApplyCallback)
        }

        val rv = findViewById<RecyclerView>(R.id.tutorial_rv)
        rv?.layoutManager = GridLayoutManager(context, getColumnCount())
        adapter.setNewData(getItemDrawables())
        rv?.adapter = adapter
        rv?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing = DisplayUtil.dip2px(context, 3f)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // If spacing is 6 px, each cell gets 12 px above it and 3 px on each side.
                outRect.top = spacing * 2
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
        })
        rv?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The old index is kept so that both the previous and the new cell are redrawn.
                val pos = selectedIndex
                selectedIndex = position
                btn?.isEnabled = true

                //here we just preview the selections
                adapter.notifyItemChanged(position)
                adapter.notifyItemChanged(pos)

                TutorialAnalytics.logEvent(context, "${from}_preview")
                pageIndex++
                updateButton()
            }
        })

        btn?.setOnClickListener {
            onPrimaryAction()
        }
        //preview and confirm

        findViewById<View>(R.id.btn_skip)?.setOnClickListener {
            // reset runs before dismiss so the preview is undone; reporting false marks the
            // tutorial as not skipped in full.
            reset()
            dismiss()
            notifyResult(false)
        }

        setupDialog()

        // Outside full mode the dialog works as a plain settings picker, with no skip button and
        // no title.
        if (!fullTutorial){
            findViewById<View>(R.id.btn_skip)?.visibility = View.GONE
            findViewById<View>(R.id.tutorial_title)?.visibility = View.GONE
            findViewById<TextView>(R.id.tutorial_subtitle)?.setText(R.string.config)
        }

    }

    abstract fun onPrimaryAction()

    fun notifyResult(skippedAll: Boolean) {
        // completed is true only after onCompleted has run.
        onResult(skippedAll, completed, pageIndex)
    }

    fun showTutorial(fullTutorial: Boolean, then: ((skippedAll: Boolean, completed: Boolean, pageIndex: Int) -> Unit)) {
        this.onResult = then
        setupViews()
        if (fullTutorial) {
            // Replaces the skip listener set up in setupViews.
            findViewById<TextView>(R.id.btn_skip)?.apply {
                setText(R.string.skip_all)
                setOnClickListener {
                    reset()
                    dismiss()
                    EventBus.getDefault().post(SkipAllEvent())
                    TutorialAnalytics.logEvent(this@TutorialDialog.context, "${from}_skip_all")
                }
            }
        }

    }

    private fun reset() {
        selectedIndex = -1
        // Redraws every cell so the tick disappears, then publishState undoes the preview.
        adapter.notifyDataSetChanged()
        publishState()
    }

    override fun onReady() {
        // Undoes any preview when BaseDialog calls this hook.
        publishState()
    }

    override fun onLoad() {
        super.onLoad()
        // For example, "TTRL2_IDE" is logged as "2_IDE_load".
        TutorialAnalytics.logEvent(context, "${from.replace("TTRL", "")}_load")
    }

    override fun onCompleted() {
        completed = true
    }

    /**
     * Placeholder callback for the first label; the button's action comes from its click listener.
     */
    private object EmptyApplyCallback : CodingTextView.Callback {
        override fun onAction() {

        }
    }
}
