/*
 * Shows two lists for configuring instant runs. The selected list can be reordered by dragging,
 * and its entries can be deleted. The unselected list holds candidates and ends with an add entry.
 * onViewCreated loads the runs already chosen, takes them out of the default runs and out of any
 * runs passed in the arguments, and builds both lists from the results. Tapping a candidate saves
 * it and moves it to the selected list, and deleting a selected entry moves it back to the top of
 * the candidates. Subclasses supply the loading methods and the add dialog, and can use
 * selectedAdapter once the view exists.
 */
package com.ss.berris.configs.instant

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.ItemTouchHelper
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.ss.a2is.termux.R
import com.ss.aris.open.pipes.pri.PRI
import com.ss.common.base.BaseThemeFragment
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import java.io.UnsupportedEncodingException

abstract class InstantRunConfigFragment : BaseThemeFragment() {

    /**
     * Assigned in onViewCreated before either list is built, because binding a selected row reads
     * from it.
     */
    lateinit var configs: InternalConfigs

    // A list adapter whose items can be dragged and deleted
    var selectedAdapter: BaseItemDraggableAdapter<InstantEntityItem, BaseViewHolder>? = null
        private set

    // A list adapter whose items are moved to the selected list when clicked
    private var unselectedAdapter: BaseQuickAdapter<InstantEntityItem, BaseViewHolder>? = null

    /**
     * Called when the add entry (item type 0) in the unselected list is tapped.
     */
    abstract fun showAddDialog()

    /**
     * Supplies the candidate runs; onViewCreated catches the exception, and then neither the
     * defaults nor the argument runs are shown.
     */
    @Throws(UnsupportedEncodingException::class)
    abstract fun loadDefaultInstantRuns(): MutableList<InstantEntity>

    /**
     * Supplies the runs already chosen; they fill the selected list and are removed from every
     * candidate source.
     */
    abstract fun loadInstantRuns(): MutableList<InstantEntity>

    /**
     * Wraps each entity in order, so the result has the same size and order as the input; an empty
     * input gives an empty list.
     */
    private fun wrapEntities(list: List<InstantEntity>): MutableList<InstantEntityItem> {
        val res = mutableListOf<InstantEntityItem>()
        list.map {
            res.add(InstantEntityItem(it))
        }

        return res
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_config_instant_run, container, false)
    }

    private fun setupSelectedList(view: View, list: List<InstantEntityItem>) {
        val selected = view.findViewById<RecyclerView>(R.id.selected)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        selected.layoutManager = layoutManager

        // A list adapter whose items can be dragged and deleted
        val adapter = object: BaseItemDraggableAdapter<InstantEntityItem, BaseViewHolder>(
            R.layout.item_config_instant_run, list) {
            override fun convert(helper: BaseViewHolder, item: InstantEntityItem) {
                helper.setText(R.id.title, item.getName())
                helper.setText(R.id.type, item.getDesc())

                // The more button depends on a stored value keyed by the host of the parsed
                // executable.
                val pri = PRI.parse(item.getEntity().executable)

                val host = if (pri != null) Uri.parse(pri.executable).host else ""

                val key = "asDefault$$host"

                // The button is shown only while the configs hold a non-null string under that
                // key.
                helper.setVisible(R.id.btn_more, configs.getString(key, null) != null)

                helper.setOnClickListener(R.id.btn_more, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val itemView = helper.itemView
                        buildItemMenu(key, itemView)
                    }
                })

                helper.setVisible(R.id.btn_delete, true)
                helper.setOnClickListener(R.id.btn_delete, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The entity is deleted before the row leaves this list.
                        item.deleteEntity()
                        remove(item) // 'remove' is from the BaseItemDraggableAdapter

                        // Add this item to the unselected adapter
                        unselectedAdapter!!.addData(0, item)
                    }
                })
            }
        }
        // Published here so that subclasses and the unselected list's click handler can add to it.
        selectedAdapter = adapter

        // Set up dragging and dropping handlers
        val callback = ItemDragAndSwipeCallback(adapter)
        val touchHelper = ItemTouchHelper(callback) // Attach ItemTouchHelper to RecyclerView
        touchHelper.attachToRecyclerView(selected)

        // Enable dragging and dropping for this adapter
        adapter.enableDragItem(touchHelper, R.id.btn_drag, false)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder,
                                         pos: Int) {
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder,
                                          from: Int, target: RecyclerView.ViewHolder, to: Int) {
                // Logs the names at the source and target positions of each move step.
                log("from: ${selectedAdapter!!.getItem(from)!!.getName()} to ${selectedAdapter!!.getItem(to)!!.getName()}")
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder,
                                       pos: Int) {
            }

            override fun onItemDragging(viewHolder: RecyclerView.ViewHolder, dx: Float, dy: Float, isCurrentlyActive: Boolean) {}
        })

        selected.adapter = adapter
    }

    private fun buildItemMenu(key: String, itemView: View): PopupMenu {
        // Anchored to the row's more button, so the menu opens next to it.
        val popup = PopupMenu(context, itemView.findViewById(R.id.btn_more))
        popup.menuInflater.inflate(R.menu.menu_instant_run_item, popup.menu)
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Every item in this menu does the same thing: it assigns null under the row's key
                // and hides the button right away, without rebinding the row.
                configs[key] = null
                val btn = itemView.findViewById<View>(R.id.btn_more)
                btn.visibility = View.GONE
                return false
            }
        })
        popup.show()
        return popup
    }

    private fun setupUnselectedList(view: View, list: List<InstantEntityItem>) {
        val unselected = view.findViewById<RecyclerView>(R.id.unselected)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        unselected.layoutManager = layoutManager

        // A list adapter whose items are moved to the selected list when clicked
        val adapter = InstantRunListAdapter(list)
        unselectedAdapter = adapter
        unselected.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The item is looked up by the clicked position, so it is null if that position
                // has no item.
                val item: InstantEntityItem? = unselectedAdapter!!.getItem(position)
                item?.let {
                    when(it.getType()) {
                        // The add entry opens the dialog and stays in the list.
                        0 -> showAddDialog()

                        else -> {
                            // Saved before it moves, mirroring the delete path, which deletes
                            // before moving back.
                            it.saveEntity()
                            selectedAdapter!!.addData(it)  // Promote from unselected (add) adapter to selected adapter
                            // Removed by position after the add, because the position still points
                            // at this item.
                            unselectedAdapter!!.remove(position)  // 'remove' is from the BaseQuickAdapter
                        }
                    }
                }
            }
        })
        unselected.adapter = adapter
    }

    /**
     * Has layouts for types 1 and 0 only; type 0 rows bind nothing, so the add layout is shown as
     * inflated.
     */
    inner class InstantRunListAdapter(data: List<InstantEntityItem>) :
        BaseMultiItemQuickAdapter<InstantEntityItem, BaseViewHolder>(data) {

        init {
            // Associate the specific layout based on different view types
            addItemType(1, R.layout.item_config_instant_run)
            addItemType(0, R.layout.item_config_instant_run_add)
        }

        override fun convert(helper: BaseViewHolder, item: InstantEntityItem) {
            when(item.getType()) {
                1 -> {
                    // Candidates reuse the selected-row layout, so the drag and delete controls
                    // are hidden.
                    helper.setVisible(R.id.btn_drag, false)
                    helper.setVisible(R.id.btn_delete, false)
                    helper.setText(R.id.title, item.getName())
                    helper.setText(R.id.type, item.getDesc())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before setupSelectedList, whose row binding reads configs.
        configs = InternalConfigs(context, context.packageName)

        val oldRuns = loadInstantRuns()

        val newRunEntities = mutableListOf<InstantEntity>()

        try {
            // Default instant runs
            val newRuns = loadDefaultInstantRuns()
            // removeAll matches by equals, so a default already among the chosen runs is not
            // offered again; if Google is already chosen, only Play and Amazon remain.
            newRuns.removeAll(oldRuns)
            newRunEntities.addAll(newRuns)

            // Runs passed in the arguments
            val bundle = arguments

            bundle?.let {
                if (bundle.containsKey("instantRuns")) {
                    // Supplied through the "instantRuns" key, and filtered against the chosen runs
                    // the same way.
                    val instantRuns = bundle.getSerializable("instantRuns") as ArrayList<InstantEntity>
                    instantRuns.removeAll(oldRuns)
                    newRunEntities.addAll(instantRuns)
                }
            }
        } catch (e: UnsupportedEncodingException) {
            // Both sources share this try, so a failure in the defaults also skips the argument
            // runs.
            e.printStackTrace()
        }

        // Runs not selected yet go to the unselected list, followed by the add item
        val newItems = wrapEntities(newRunEntities)
        // Type 0 marks the trailing add entry.
        newItems.add(InstantEntityItem(0))

        setupUnselectedList(view, newItems)

        val oldItems = wrapEntities(oldRuns)
        setupSelectedList(view, oldItems)
    }


}
