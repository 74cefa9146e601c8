/*
 * Adds a draggable side folder list to the dock launcher: a RecyclerView whose adapter mirrors the
 * dock items and app add and remove events, and sizes its icons and labels from the sidebar size
 * setting. doCreate sets the base icon size, computes sizes, then builds the list and applies its
 * visibility, in that order, because binding reads the sizes and the visibility step needs the
 * view. Tapping an item clears the blinking dock target if it is that item, then runs it. A drag
 * shows a remove popup, closes it once the finger moves past a threshold, and on drop saves new
 * indices for the moved range.
 */
package com.ss.arison.dock

import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.ItemTouchHelper
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.aris.open.icons.FolderItemLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.R
import com.ss.arison.model.BooleanPair
import com.ss.arison.model.Placeholder
import com.ss.berris.impl.drag.FolderDragCallback
import analytics.firebase.RemoteConfigHelper
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import org.greenrobot.eventbus.Subscribe
import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt

abstract class BaseSideBarLauncher : BaseDockLauncher() {

    /**
     * Label size before scaling, used as a TextView text size in scaled pixels; updateSizes
     * multiplies it.
     */
    private val baseTextSize = 7.0f
    /**
     * doCreate replaces this with 26dp in pixels before any size is computed, and iconSize is
     * derived from it.
     */
    private var baseIconSize = 9f

    /**
     * These scaled sizes are read by convert on every bind and change only in updateSizes, so a
     * change shows only after a rebind.
     */
    private var textSize = 9f
    private var iconSize = 9f

    lateinit var sideFolderRecyclerView: RecyclerView
    /**
     * Binds each Pipe to a folder cell: label size and text, icon size, theme-colored icon, a
     * blink when it is the dock target, and the click behavior.
     */
    private val folderAdapter: BaseItemDraggableAdapter<Pipe, BaseViewHolder> =
        object : BaseItemDraggableAdapter<Pipe, BaseViewHolder>(R.layout.item_folder_side_folder) {
            override fun convert(helper: BaseViewHolder, item: Pipe) {
                // Items with a negative id return here, so no label, icon, animation or click
                // listener is set for them.
                if (item.id < 0) return

                val pri = PRI.parse(item.executable)

                // This is null when the executable does not parse, and null never matches the dock
                // target, so such items never blink and their clicks never clear the target.
                val r = pri?.id

                val layout = helper.itemView as FolderItemLayout
                val tv = helper.getView<TextView>(R.id.folder_label)
                tv.textSize = textSize
                val icon = helper.getView<ImageView>(R.id.folder_icon)
                // The icon is a square of iconSize pixels truncated to Int, and assigning
                // layoutParams back applies the new size.
                var params = icon.layoutParams
                params.width = iconSize.toInt()
                params.height = iconSize.toInt()
                icon.layoutParams = params
                // Label text, color and typeface are set only in this branch.
                if (isUpperCaseLabel) {
                    tv.text = item.displayName.uppercase(Locale.getDefault())
                    tv.setTextColor(getThemeTextColor())
                    tv.typeface = typeface
                }
                item.displayIcon(layout, getThemeTextColor())

                val dockTarget = getDockTargetId()
                if (r != null && dockTarget == r) {
                    // Fades from 1 to 0 over 500 ms and back again, with repeatCount -1 meaning it
                    // repeats forever until a later bind calls clearAnimation.
                    val alphaAnimation = AlphaAnimation(1.0f, 0f)
                    alphaAnimation.interpolator = AccelerateInterpolator()
                    alphaAnimation.duration = 500

                    alphaAnimation.repeatMode = Animation.REVERSE
                    alphaAnimation.repeatCount = -1

                    layout.startAnimation(alphaAnimation)
                } else {
                    // Recycled views may still carry the blink from an earlier item, so it is
                    // cleared here.
                    layout.clearAnimation()
                }

                layout.setOnClickListener {
                    // The target is read again at click time, since it may have changed after this
                    // cell was bound.
                    val currentTarget = getDockTargetId()
                    if (r != null && currentTarget == r) {
                        // Target 0 clears it, and rebinding every row stops the blink on this
                        // item.
                        setDockTargetId(0)
                        notifyDataSetChanged()
                        if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.shouldClearNewThemeHint)) {
                            configurations.setHasNewThemes("")
                        }
                    }
                    // This runs on every click, whether or not the item was the target.
                    onEnter(item, "Folder")
                    item.startExecution()
                }
            }
        }

    val isUpperCaseLabel: Boolean = true

    override fun doCreate(): Boolean {

        // Parent setup runs first and its result is returned unchanged.
        val create = super.doCreate()

        // This must come before updateSizes, which derives iconSize from this value.
        baseIconSize = DisplayUtil.dip2px(that, 26f).toFloat()

        updateSizes(configurations.sideBarSize)
        // initSideFolder must precede setSideFolderEnabled, which reads the lateinit
        // sideFolderRecyclerView.
        initSideFolder()
        setSideFolderEnabled(configurations.isSideFolderEnabled)

        return create
    }

    override fun onAppAddEvent(event: OnAppAddEvent) {
        super.onAppAddEvent(event)
        // A new app is appended at the end of the side list.
        folderAdapter.addData(event.pipe)
    }

    override fun onAppRemoveEvent(event: OnAppRemoveEvent) {
        super.onAppRemoveEvent(event)
        folderAdapter.remove(event.pipe)
    }

    override fun onDockEnableChangeEvent(event: BooleanPair) {
        super.onDockEnableChangeEvent(event)
        setSideFolderEnabled(event.second)
    }

    /**
     * EventBus handler: the Placeholder's stub carries the new sidebar size, and the full rebind
     * applies the new sizes to visible cells.
     */
    @Subscribe
    fun onSidebarSizeChanged(event: Placeholder) {
        updateSizes(event.stub)
        folderAdapter.notifyDataSetChanged()
    }

    private fun updateSizes(sidebarSize: Int) {
        // scale factor grows linearly from 0.5 at size 0
        val size = (sidebarSize.toFloat() / 50.0f) + 0.5f

        // With sidebarSize 50 the factor is 1.5, so iconSize becomes 39dp in pixels and textSize
        // becomes 10.5; at 100 the factor is 2.5.
        iconSize = baseIconSize * size
        textSize = baseTextSize * size
    }


    /**
     * Vertical list by default; open so subclasses can lay out the side folder differently.
     */
    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Rebinds so each cell runs displayIcon again with the new pack.
     */
    override fun refreshIconPack() {
        super.refreshIconPack()
        folderAdapter.notifyDataSetChanged()
    }

    override fun setDockItems(datas: ArrayList<Pipe>) {

        super.setDockItems(datas)
        // The adapter gets its own list, so its later adds, removes and drag moves do not change
        // datas.
        val array = ArrayList<Pipe>()
        array.addAll(datas)
        folderAdapter.setNewData(array)
    }

    private fun initSideFolder() {

        sideFolderRecyclerView = findViewById(R.id.side_folder) as RecyclerView
        sideFolderRecyclerView.layoutManager = createLayoutManager()
        sideFolderRecyclerView.adapter = folderAdapter

        // ItemTouchHelper drives drags through FolderDragCallback, and enableDragItem lets the
        // adapter start drags from its cells and report them to the listener below.
        val mItemDragAndSwipeCallback = FolderDragCallback(folderAdapter)
        val mItemTouchHelper = ItemTouchHelper(mItemDragAndSwipeCallback)
        mItemTouchHelper.attachToRecyclerView(sideFolderRecyclerView)

        folderAdapter.enableDragItem(mItemTouchHelper)
        folderAdapter.setOnItemDragListener(object : OnItemDragListener {
            private var popupMenu: PopupMenu? = null
            // Set on every drag start, so drag end saves the range of this drag.
            private var dragPosition: Int = 0
            private val threshold = DisplayUtil.dip2px(that, 10f).toFloat()
            // Anchors the popup to the cell's icon; position is fixed when the popup is built, and
            // a click uses whatever item sits at that index when clicked.
            private fun showPopup(position: Int, view: View): PopupMenu {
                val popup =
                    PopupMenu(that, view.findViewById(R.id.folder_icon))
                popup.menuInflater.inflate(R.menu.menu_folder_popup, popup.menu)
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        val pipe = folderAdapter.data[position]
                        when (item.itemId) {
                            R.id.remove -> {
                                val prev = pipe
                                if (prev != null) {
                                    removePipe(prev)
                                }
                            }
                        }
                        // Returning false reports the menu click as not consumed.
                        return false
                    }
                })

                popup.show()
                return popup
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {

                log("drag end: ${dragPosition}, $pos")

                // A negative start or end position saves nothing.
                if (dragPosition < 0 || pos < 0) return

                // Both branches save only the range between the start and end positions,
                // inclusive, stopping at the break, while until size keeps the index inside the
                // list.
                val size = folderAdapter.data.size
                // Dragging from 5 up to 2 saves the items now at 2, 3, 4 and 5 with those indices;
                // dragging from 2 down to 5 walks 2 to 5 the same way, and a drop in place saves
                // that one item.
                if (dragPosition > pos) {
                    if (pos <= dragPosition) {
                        for (i in pos until size) {
                            ScriptEntity.update(
                                folderAdapter.data[i]!!.executable, i
                            )
                            if (i == dragPosition) break
                        }
                    }
                } else {
                    if (dragPosition <= pos) {
                        for (i in dragPosition until size) {
                            ScriptEntity.update(
                                folderAdapter.data[i]!!.executable, i
                            )
                            if (i == pos) break
                        }
                    }
                }
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                val item = folderAdapter.data[pos] as Pipe
                dragPosition = pos
                // Items 103 and 104 get no popup; a missing PRI counts as 0.
                when (PRI.parse(item.executable)?.id ?: 0) {
                    103, 104 -> {

                    }
                    else -> {
                        // The popup is kept so onItemDragging can close it once the drag really
                        // moves.
                        popupMenu = showPopup(pos, viewHolder.itemView)
                    }
                }
            }

            override fun onItemDragging(
                viewHolder: RecyclerView.ViewHolder,
                x: Float,
                y: Float,
                isActive: Boolean
            ) {
                // An offset of (30, 40) pixels gives a distance of 50; the popup closes once the
                // distance reaches 10dp in pixels, and setting it to null stops repeated
                // dismisses.
                if (isBeyondThreshold(x, y)) {
                    popupMenu?.dismiss()
                    popupMenu = null
                }
            }

            private fun isBeyondThreshold(x: Float, y: Float): Boolean {
                val distance = sqrt(x.toDouble().pow(2.0) + y.toDouble().pow(2.0))
                return distance >= threshold
            }


        })
    }

    private fun showSideFolder() {
        sideFolderRecyclerView.visibility = View.VISIBLE
    }

    private fun hideSideFolder() {
        // GONE also frees the space the list took in the layout.
        sideFolderRecyclerView.visibility = View.GONE
    }

    override fun showDockFallback() {
        super.showDockFallback()
        folderAdapter.notifyDataSetChanged()
    }

    /**
     * Called at creation with the saved setting and again on each dock enable change; open so
     * subclasses can override it.
     */
    open fun setSideFolderEnabled(enabled: Boolean) {
        if (!enabled) {
            hideSideFolder()
        } else {
            showSideFolder()
        }
    }

}
