/*
 * Runs a launcher screen in one of two states: a dock state, where a grid of pipe icons and a
 * console header are shown, and a keyboard state, where the result and keyboard views are shown
 * instead. The keyboardMode flag selects the state, and it also decides whether input-method calls
 * pass through to the superclass. Dock items come from the alias pipe's list and can be reordered
 * by dragging, with new indices written back through ScriptEntity.update. A long press also offers
 * removal. Icons dragged in from the drawer are added to the dock when dropped inside its bounds.
 * A new-theme preview can pop up anchored to one item, or that item can blink as a fallback.
 */
package com.ss.arison.dock

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.ItemTouchHelper
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.aris.open.icons.FolderItemLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.BaseAppDrawerLauncher
import com.ss.arison.R
import com.ss.arison.model.PreviewInfo
import com.ss.arison.model.BooleanPair
import com.ss.berris.Loadable
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.impl.drag.FolderDragCallback
import com.ss.berris.analytics.Analytics
import com.ss.common.WrapImageLoader
import analytics.firebase.RemoteConfigHelper
import app.util.EmptyHolder

import org.greenrobot.eventbus.Subscribe

import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity

import com.shinado.piping.keyboard.KeyboardModeHelper

import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt

abstract class BaseDockLauncher : BaseAppDrawerLauncher(), Loadable {

    private var dockEnabled = false
    /**
     * Despite the name, true means the dock container is visible and the results and keyboard
     * views are gone. While true, input-method show and hide calls are swallowed and isReady
     * returns false. It starts true and is cleared by onContentViewSet when the dock is disabled,
     * and by reset and showKeyboardView. hideDockShowKeyboard sets it again.
     */
    private var keyboardMode = true
    /**
     * One-shot flag: only the first reset with a KeyboardModeHelper gets the
     * hide-then-delayed-show sequence.
     */
    private var showInputAnimation = true
    private var dockConsole: DockView? = null
    /**
     * PRI id of the dock item to highlight with a blinking animation and the new-theme label.
     * Clicking that item resets it to 0.
     */
    private var dockTargetId: Int = 0
    private var themeColor: Int = Color.WHITE
    lateinit var recyclerView: RecyclerView
    private lateinit var keyboardView: View
    private lateinit var resultsView: View
    private lateinit var dockContainer: ViewGroup
    private lateinit var dragRangeView: TextView
    /**
     * Rectangle of the dock RecyclerView in window coordinates. It is computed on the first
     * moveDragIcon and reused afterwards, including by releaseIconDrag.
     */
    private var dockBounds: Rect? = null
    /**
     * Becomes true once setupDock finds entries. It gates rebinding in setupTextColor and is what
     * isReadyToDisplay reports.
     */
    private var dockReady = false
    private var isLandscape: Boolean = false
    /**
     * Overwritten with 4dp in pixels by onContentViewSet.
     */
    private var iconPadding: Int = 10 //px
    private val dockAdapter = DockAdapter()
    /**
     * Deferred anchor lookup stored by showThemeArrival when the anchor view cannot be found yet.
     * onStartDelayed calls it to retry the preview, and by default it yields null.
     */
    private var viewProvider: () -> View? = { null }

    override fun onInitCreate() {
        super.onInitCreate()
        isLandscape = that.resources.getBoolean(R.bool.landscape)
    }

    open fun isDockSupported(): Boolean {
        return false
    }

    /**
     * onContentViewSet reassigns resultsView via findViewById, so a view passed here only sticks
     * if set after that.
     */
    fun setBp(view: View) {
        resultsView = view
    }

    fun setKeyboard(view: View) {
        keyboardView = view
    }

    override fun onContentViewSet() {
        super.onContentViewSet()

        // Landscape forces the dock off. In portrait, a disabled dock also clears keyboardMode, so
        // the keyboard views are shown below.
        if (isLandscape) {
            dockEnabled = false
        } else {
            dockEnabled = configurations.isDockEnabled
            if (!dockEnabled) {
                keyboardMode = false
            }
        }
        iconPadding = DisplayUtil.dip2px(that, 4f).toInt()
        DisplayUtil.dip2px(that, 14f)


        resultsView = findViewById(R.id.bp_results)
        keyboardView = findViewById(R.id.home_keyboard)
        dockContainer = findViewById(R.id.home_dock)

        // consoleStyle 1 selects the terminal console; any other value selects the text console.
        dockConsole = if (configurations.consoleStyle == 1) {
            TerminalDockView()
        } else {
            TextDockView()
        }

        // The view is inflated without attaching and then added explicitly to the dock container.
        val v = dockConsole!!.createView(that, dockContainer, false)

        dockContainer.addView(v)

        findViewById<View>(R.id.btn_back_to_dock)
            ?.setOnClickListener { hideDockShowKeyboard() }

        if (keyboardMode) {
            resultsView.visibility = View.GONE
            keyboardView.visibility = View.GONE
            dockContainer.visibility = View.VISIBLE
        } else {
            resultsView.visibility = View.VISIBLE
            keyboardView.visibility = View.VISIBLE
            dockContainer.visibility = View.GONE
        }

        setupDockView()
    }

    /**
     * True only in the keyboard state. showThemeArrival uses this to choose between a result-view
     * anchor and a dock anchor.
     */
    override fun isReady() = !keyboardMode

    /**
     * In the dock state only the status bar is hidden, and the input method is not brought up.
     */
    override fun onInputMethodReady() {
        if (keyboardMode) {
            hideStatusBar()
        } else {
            super.onInputMethodReady()
        }
    }

    /**
     * In the dock state this returns false without touching the input method. hideDockShowKeyboard
     * calls super directly to get past this check.
     */
    override fun hideInputMethod(forced: Boolean): Boolean {
        if (!keyboardMode) {
            return super.hideInputMethod(forced)
        }
        return false
    }

    override fun showInputMethod(forced: Boolean): Boolean {
        if (!keyboardMode) {
            return super.showInputMethod(forced)
        }
        return false
    }

    fun getKeyboardViewBp() = resultsView

    fun getKeyboardView() = keyboardView

    /**
     * Switches to the keyboard state. Because keyboardMode is cleared first, the input-method
     * calls below reach the superclass. On the first reset with a KeyboardModeHelper, the method
     * hides the input method and then, 150 ms later, forces it open and signals readiness.
     */
    override fun reset() {
        keyboardMode = false
        resultsView.visibility = View.VISIBLE
        keyboardView.visibility = View.VISIBLE
        if (!isLandscape) {
            dockContainer.visibility = View.GONE
        }

        if (showInputAnimation && mIOHelper is KeyboardModeHelper) {
            showInputAnimation = false
            hideInputMethod(false)
            Handler().postDelayed({ showInputMethod(true); onInputMethodReady() }, 150)
        } else {
            showInputMethod(true)
            onInputMethodReady()
        }
    }

    private fun setupDockView() {
        recyclerView = findViewById(R.id.dockView)
        dragRangeView = findViewById(R.id.drop_here_to_add_view)
        // Three columns in landscape, seven in portrait.
        recyclerView.layoutManager = GridLayoutManager(that, if (isLandscape) 3 else 7)
        recyclerView.adapter = dockAdapter

        recyclerView.setOnFlingListener(object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                // Flings downward faster than 5000 px/s trigger onFlingDown. Returning false still
                // lets the RecyclerView run its own fling.
                if (velocityY > 5000) {
                    onFlingDown()
                }
                return false
            }
        })

        // FolderDragCallback drives the ItemTouchHelper, and enableDragItem lets the adapter start
        // drags from its items.
        val callback = FolderDragCallback(dockAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        dockAdapter.enableDragItem(itemTouchHelper)

        dockAdapter.setOnItemDragListener(object : OnItemDragListener {
            // Adapter position at drag start. onItemDragEnd uses it to know which range of items
            // shifted.
            private var dragFromPosition = 0

            // Ten dp converted to pixels. Dragging farther than this closes the removal popup.
            private val dragThreshold = DisplayUtil.dip2px(that, 10f)

            private var folderPopup: PopupMenu? = null

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder, from: Int,
                target: RecyclerView.ViewHolder, to: Int
            ) {

            }

            private fun isDraggedFarEnough(x: Float, y: Float): Boolean {
                // Euclidean length of the drag offset; for example, dX 6 and dY 8 give 10.
                val distance = sqrt(x.toDouble().pow(2.0) + y.toDouble().pow(2.0))
                return distance >= dragThreshold
            }

            // A long press both starts the drag and opens the folder popup offering removal. If
            // the item is then dragged far enough, onItemDragging dismisses the popup.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                val data = dockAdapter.data[pos] as Pipe

                val pri = PRI.parse(data.executable)
                val pipeId = pri?.id ?: 0
                dragFromPosition = pos
                // pipes 103 and 104 only get the folder popup when AppInfoHelper allows it
                if (AppInfoHelper.isOddVersion() || (pipeId != 103 && pipeId != 104)) {
                    folderPopup = showFolderPopup(pos, viewHolder.itemView)
                }
            }

            private fun showFolderPopup(position: Int, itemView: View): PopupMenu {
                val popup = PopupMenu(that, itemView.findViewById(R.id.folder_icon))

                popup.menuInflater.inflate(R.menu.menu_folder_popup, popup.menu)
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        // Reads the item at the position captured when the popup was opened.
                        val d = dockAdapter.data[position] as Pipe?
                        if (item.itemId == R.id.remove) {
                            if (d != null) {
                                removePipe(d)
                            }
                        }
                        return false
                    }
                })
                popup.show()
                return popup
            }


            // Every item between the start and end positions, inclusive, moved by one slot, so
            // each one gets its new index stored. Dragging from 5 to 2 rewrites indices 2 through
            // 5, with the loop stopping at i == 5. Dragging from 1 to 4 rewrites 1 through 4.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, targetIndex: Int) {
                log("drag end: $dragFromPosition, $targetIndex")
                if (dragFromPosition >= 0 && targetIndex >= 0) {
                    val dataCount = dockAdapter.data.size

                    if (dragFromPosition > targetIndex) {
                        if (targetIndex > dragFromPosition) return
                        for (i in targetIndex until dataCount) {
                            val data = dockAdapter.data[i] as Pipe
                            ScriptEntity.update(data.executable, i)
                            if (i == dragFromPosition) {
                                break
                            }
                        }
                    } else {
                        if (dragFromPosition > targetIndex) return
                        for (i in dragFromPosition until dataCount) {
                            val data = dockAdapter.data[i] as Pipe
                            ScriptEntity.update(data.executable, i)
                            if (i == targetIndex) {
                                break
                            }
                        }
                    }
                }
            }

            override fun onItemDragging(
                viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
                isEnd: Boolean
            ) {
                // A real drag closes the popup, while a press held nearly still keeps it open.
                if (isDraggedFarEnough(dX, dY)) {
                    folderPopup?.let {
                        it.dismiss()
                        folderPopup = null
                    }
                }
            }
        })
    }


    fun getDockContainer() = dockContainer

    override fun onSystemReady() {
        super.onSystemReady()
        if (shouldSkipSetup()) {
            setupDock()
        }
    }

    fun getDockTargetId() = dockTargetId

    /**
     * Loads the image asynchronously and replaces any earlier popup in theme_preview_container.
     * The popup bar is placed above the anchor and centred on it. With 80dp at 240 px, a 1080x1920
     * bitmap gives a height of 426. An anchor at x 300 and 100 px wide gives a leftMargin of 300 -
     * (240 - 100) / 2 = 230. topMargin is the anchor's y minus 426 minus 8dp.
     */
    private fun loadThemePreview(preview: String, anchor: View) {
        log("arrival: loading: $preview")
        WrapImageLoader.getInstance().loadImage(preview, object : WrapImageLoader.OnImageLoadCallback {
            override fun onFailed() {}

            override fun onImageLoaded(bitmap: Bitmap?) {
                if (bitmap != null) {
                    val container = findViewById<ViewGroup>(R.id.theme_preview_container)

                    container.removeAllViews()

                    val preview = LayoutInflater.from(that).inflate(
                        R.layout.layout_popup_new_themes,
                        container,
                        false
                    )
                    preview.findViewById<ImageView>(R.id.theme_preview)
                        .setImageBitmap(bitmap)
                    val previewBar: View = preview.findViewById(R.id.dialog_bar)
                    val previewBarLayoutParams =
                        previewBar.layoutParams as ViewGroup.MarginLayoutParams

                    val targetLocation = intArrayOf(0, 0)

                    anchor.getLocationOnScreen(targetLocation)

                    container.addView(preview)
                    val width = DisplayUtil.dip2px(that, 80f).toInt()

                    val height = width * bitmap.height / bitmap.width

                    previewBarLayoutParams.leftMargin = targetLocation[0] - (width - anchor.width) / 2
                    previewBarLayoutParams.topMargin =
                        targetLocation[1] - height - DisplayUtil.dip2px(that, 8f)
                            .toInt()
                    previewBar.layoutParams = previewBarLayoutParams
                    // Tapping the preview removes it and opens the theme list through
                    // IConfigBridge. The new-theme hint is cleared only when the remote setting
                    // asks for it.
                    preview.setOnClickListener {
                        container.removeAllViews()
                        (that as IConfigBridge).displayThemes("btn_terminal")
                        if (settings.getBoolean(
                                RemoteConfigHelper.shouldClearNewThemeHint
                            )
                        ) configurations.setHasNewThemes("")
                    }
                }
            }
        })
    }

    open fun showThemeArrival(preview: String?) {
        if (preview == null) return

        // In the keyboard state the anchor is the result view for alias 19. In the dock state it
        // is dock item 19 when the remote flag is on; otherwise the item is highlighted instead.
        // If no anchor view exists yet, a provider is stored for onStartDelayed.
        if (isReady()) {
            val target = resultView.findViewByAliasId(19)
            if (target != null) {
                log("arrival: target is not null")
                loadThemePreview(preview, target)
            } else {
                log("arrival: target is null")
                viewProvider = { resultView.findViewByAliasId(19) }
            }
        } else {
            if (settings.getBoolean(RemoteConfigHelper.themePreviewEnabled)) {
                val target = findDockViewById(19)
                if (target != null) {
                    loadThemePreview(preview, target)
                } else {
                    viewProvider = { findDockViewById(19) }
                }
            } else {
                showDockFallback()
            }

        }
    }


    fun getLastDockView(): View? {
        val size = dockAdapter.data.size
        // Treats the adapter size as a RecyclerView child index, taking the child at size - 1.
        return if (size > 0) recyclerView.getChildAt(size - 1) else null
    }

    /**
     * Returns the child view whose list index matches the first item with the given PRI id. Items
     * whose executable does not parse are skipped, and the method returns null when nothing
     * matches.
     */
    fun findDockViewById(id: Int): View? {
        dockAdapter.data.forEachIndexed { index, pipe ->
            val pri = PRI.parse(pipe.executable)
            if (pri != null && pri.id == id) {
                return recyclerView.getChildAt(index)
            }
        }
        return null
    }

    fun refreshDock() {
        dockAdapter.notifyDataSetChanged()
    }

    open fun showDockFallback() {
        // Marks item 19 as the target and rebinds, so that item blinks with the new-theme label
        // instead of showing a preview.
        dockTargetId = 19
        dockAdapter.notifyDataSetChanged()
    }

    open fun setupDock() {
        val basePipe = pipeManager.getBasePipeById(PipeManager.ALIAS_ID)
        // A missing alias base pipe is treated as an empty list and therefore goes through the
        // retry below.
        val data: ArrayList<Pipe> = if (basePipe == null) ArrayList() else (basePipe as AliasPipe).all

        log("setup dock: " + data.size)

        if (data.isEmpty()) {
            // With no entries yet, setup retries every second until data appears or the activity
            // is destroyed.
            Handler().postDelayed({ if (!that.isDestroyed) setupDock() }, 1000)
        } else {
            // dockReady is set before the items animate in.
            dockReady = true
            setDockItems(data)
        }
    }

    /**
     * Same view switch as reset, without any input-method calls.
     */
    private fun showKeyboardView() {
        keyboardMode = false
        resultsView.visibility = View.VISIBLE
        keyboardView.visibility = View.VISIBLE
        if (!isLandscape) {
            dockContainer.visibility = View.GONE
        }
    }


    private inner class DockAdapter :
        BaseItemDraggableAdapter<Pipe, BaseViewHolder>(R.layout.item_folder_in_dock) {
        /**
         * Positions that have already faded in. Later rebinds, such as theme or colour changes, do
         * not replay the fade for those positions.
         */
        private val animatedPositions: MutableMap<Int, Boolean> = HashMap()
        override fun convert(helper: BaseViewHolder, item: Pipe) {
            // Items with a negative id are left unbound.
            if (item.id < 0) return

            val holder = helper.itemView as FolderItemLayout

            val pri = PRI.parse(item.executable)

            val pipeId = pri?.id

            holder.iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)

            // The target item fades repeatedly from opaque to clear and back, 500 ms each way,
            // with no end. Other items draw their icon and clear any animation, so a recycled
            // holder stops blinking.
            if (pipeId == dockTargetId) {
                val anim: Animation = AlphaAnimation(1.0f, 0.0f)
                anim.interpolator = AccelerateInterpolator()
                anim.duration = 500
                anim.repeatMode = Animation.REVERSE
                anim.repeatCount = -1
                holder.startAnimation(anim)

                holder.labelView.text = that.getString(R.string.new_theme_available)
            } else {
                item.basePipe?.displayIcon(item, holder, themeColor)
                holder.labelView.text = item.displayName.uppercase(Locale.getDefault())
                holder.clearAnimation()
            }

            holder.labelView.setTextColor(themeColor)
            holder.labelView.typeface = typeface

            val position = helper.adapterPosition
            // The fade-in is staggered by 20 ms per position, so position 6 starts after 120 ms
            // and lasts 150 ms.
            if (animatedPositions[position] != true) {
                animatedPositions[position] = true
                holder.alpha = 0.0f
                holder.animate()
                    .alpha(1.0f)
                    .setStartDelay((position * 20).toLong())
                    .setDuration(150)
                    .start()
            }

            holder.setOnClickListener {
                // The analytics event is logged only on the first dock click, as tracked by
                // isFirstTimeUsing.
                if (configurations.isFirstTimeUsing("log_dock_item_click")) {
                    Analytics.logEvent(
                        that,
                        "Dock1stId", "" + (PRI.parse(item.executable)?.id ?: "0")
                    )
                }
                // Clicking the highlighted item clears the highlight and rebinds every item. It
                // can also clear the new-theme hint, depending on the remote setting.
                if (dockTargetId == pipeId) {
                    dockTargetId = 0

                    notifyDataSetChanged()

                    if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.shouldClearNewThemeHint))
                        configurations.setHasNewThemes("")
                }

                onEnter(item, "Folder")
                item.startExecution()
                // After the pipe runs, pipe id 104 additionally starts a keyboard action when
                // isDockAllowed is true.
                if (isDockAllowed) {
                    val pri = PRI.parse(item.executable)
                    if ((pri?.id ?: 0) == 104){
                        startKeyboardAction("keybaord_to_start")
                    }
                }

            }
        }
    }

    /**
     * Switches to the dock state, and does nothing if the dock is disabled. super.hideInputMethod
     * is called directly because this class's override returns false once keyboardMode is true.
     * The views swap 300 ms later.
     */
    open fun hideDockShowKeyboard() {
        if (!dockEnabled) return

        keyboardMode = true
        super.hideInputMethod(true)

        Handler().postDelayed({
            keyboardView.visibility = View.GONE
            resultsView.visibility = View.GONE
            dockContainer.visibility = View.VISIBLE
            hideStatusBar()
        }, 300)
    }

    /**
     * onSystemReady builds the dock only when this returns true, which is when isShouldAnimate is
     * false.
     */
    open fun shouldSkipSetup(): Boolean {
        return !isShouldAnimate()
    }

    open fun setDockItems(list: ArrayList<Pipe>) {
        // The list is handed to the adapter inside the console's animateIn callback.
        dockConsole?.animateIn {
            dockAdapter.setNewData(list)
        }
    }

    override fun setupTextColor() {
        super.setupTextColor()
        if (dockReady) dockAdapter.notifyDataSetChanged()
    }

    override fun setupThemeColor(theme: Int) {
        super.setupThemeColor(theme)
        themeColor = theme
        dockAdapter.notifyDataSetChanged()
        dockConsole?.setTextColor(theme)
    }

    override fun setupConsoleThemeColor(bg: Int, fg: Int) {
        super.setupConsoleThemeColor(bg, fg)
        dockConsole?.setColors(bg, fg)
    }

    /**
     * The drop label changes depending on whether the pointer's raw coordinates fall inside the
     * cached dock bounds.
     */
    override fun moveDragIcon(ev: MotionEvent) {
        super.moveDragIcon(ev)
        if (dockBounds == null) {
            val location = intArrayOf(0, 0)
            recyclerView.getLocationInWindow(location)
            dockBounds = Rect(
                location[0],
                location[1],
                location[0] + recyclerView.width,
                location[1] + recyclerView.height
            )
        }

        log("${dockBounds}, ${ev.rawX}, ${ev.rawY}")
        if (dockBounds!!.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            dragRangeView.setText(R.string.relese_to_add_to_dock)
        } else {
            dragRangeView.setText(R.string.drop_here)
        }
    }

    override fun isReadyToDisplay(): Boolean {
        return dockReady
    }

    override fun hideDragBackground(ev: MotionEvent) {
        hideDragBackgroundSuper(ev)
        // The drop label is shown here, and releaseIconDrag hides it again.
        dragRangeView.visibility = View.VISIBLE
    }

    fun hideDragBackgroundSuper(ev: MotionEvent) {
        super.hideDragBackground(ev)
    }

    override fun releaseIconDrag(pipe: Pipe, ev: MotionEvent) {
        log("release icon: $dockBounds, ${ev.rawX}, ${ev.rawY}")
        releaseIconDragSuper(pipe, ev)
        dragRangeView.visibility = View.GONE
        // If no move happened, dockBounds is still null and nothing is added.
        if (dockBounds != null && dockBounds!!.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            addToDock(pipe)
        }
    }

    fun releaseIconDragSuper(pipe: Pipe, ev: MotionEvent) {
        super.releaseIconDrag(pipe, ev)
    }

    override fun goodToGo() {
        // When the dock is supported, super.goodToGo is skipped here. goodToGoSuper lets
        // subclasses call it at their own time.
        if (!isDockSupported()) this.goodToGoSuper()
    }

    open fun goodToGoSuper() {
        super.goodToGo()
    }


    fun setDockTargetId(id: Int) {
        dockTargetId = id
    }

    override fun onStartDelayed() {
        super.onStartDelayed()
        // After 500 ms, a non-empty new-theme preview is shown. Otherwise the stored viewProvider
        // is asked again for an anchor, and the preview loads if one is found.
        handler.postDelayed({
            val preview: String? = configurations.hasNewThemes()
            if (preview!!.isNotEmpty()) {
                log("arrival: has new theme on start")
                showThemeArrival(preview)
            } else {
                log("arrival: displayThemeArrivalLater()")
                viewProvider().let {
                    if (it != null) loadThemePreview(preview, it)
                }
            }
        }, 500)
    }

    override fun doCreate(): Boolean {
        // Dock visibility is applied before super.doCreate runs.
        updateDockVisibility(dockEnabled)
        return super.doCreate()
    }


    @Subscribe
    fun hasNewThemes(event: PreviewInfo) {
        showThemeArrival(event.preview)
    }

    @Subscribe
    open fun onDockEnableChangeEvent(event: BooleanPair) {
        // BooleanPair.first carries the new dock-enabled state.
        dockEnabled = event.first
        updateDockVisibility(event.first)
    }

    /**
     * Hiding switches to the keyboard state and hides the back-to-dock button. Showing only
     * reveals the button and does not switch to the dock.
     */
    open fun updateDockVisibility(show: Boolean) {
        if (!show) {
            showKeyboardView()
            findViewById<View>(R.id.btn_back_to_dock)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.btn_back_to_dock)?.visibility = View.VISIBLE
        }
    }


    /**
     * Keeps the dock list in step with installed apps; events with a null pipe are ignored.
     */
    override fun onAppAddEvent(event: OnAppAddEvent) {
        super.onAppAddEvent(event)

        val pipe = event.pipe
        if (pipe != null) {
            dockAdapter.addData(pipe)
        }
    }

    override fun onAppRemoveEvent(event: OnAppRemoveEvent) {
        super.onAppRemoveEvent(event)
        val pipe = event.pipe
        if (pipe != null) {
            dockAdapter.remove(pipe)
        }
    }


    /**
     * Rebinds dock items so they redraw their icons after an icon pack change.
     */
    override fun onIconPackAppliedEvent(event: EmptyHolder) {
        super.onIconPackAppliedEvent(event)
        refreshDock()
    }


}
