/*
 * convert binds each row. The item type chooses the layout, and the action and choice types share
 * one row layout. Switch rows and choice rows write the new value back into item.value as text
 * before calling the row's lambda, so a later rebind shows what was picked. Action rows leave the
 * value alone and only report it.
 */
package com.ss.berris.configs

import android.app.AlertDialog
import android.content.Context
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.termux.R

/**
 * Config rows: a switch, an action that opens its own input, or a choice among options. A change goes
 * to the row's lambda with the row's title and the new value (a choice gives its index).
 */
class ConfigAdapter(private val context: Context, private val listener: ConfigGroupListener) :
    BaseMultiItemQuickAdapter<ConfigItem, BaseViewHolder>() {

    interface ConfigGroupListener {
        fun onDialogClosed()
    }

    /**
     * A row type with no layout registered here cannot be shown by the library's multi-item
     * adapter.
     */
    init {
        addItemType(ConfigItem.TYPE_SWITCH, R.layout.item_config_switch)
        addItemType(ConfigItem.TYPE_ACTION, R.layout.item_config_row)
        addItemType(ConfigItem.TYPE_CHOICE, R.layout.item_config_row)
    }

    override fun convert(helper: BaseViewHolder, item: ConfigItem) {
        helper.setText(R.id.config_item_title, item.position)
        helper.setText(R.id.config_item_desc, item.span)
        when (item.itemType) {
            ConfigItem.TYPE_SWITCH -> helper.getView<CompoundButton>(R.id.config_item_switch).apply {
                // The listener is cleared before setting isChecked. Otherwise the old listener of
                // a recycled view would fire for another row's value.
                setOnCheckedChangeListener(null)
                // The value is kept as "true" or "false"; any other text reads as unchecked.
                isChecked = item.value.toBoolean()
                setOnCheckedChangeListener { _, checked ->
                    item.value = checked.toString()
                    item.lambda(item.position, item.value)
                }
            }
            ConfigItem.TYPE_CHOICE -> {
                val options = item.options!!
                // The value holds the chosen index as text. "2" shows options[2], while "x" or an
                // index out of range shows an empty value.
                helper.setText(R.id.config_item_value, options.getOrElse(item.value.toIntOrNull() ?: -1) { "" })
                helper.itemView.setOnClickListener {
                    AlertDialog.Builder(context).setItems(options) { _, which ->
                        item.value = which.toString()
                        item.lambda(item.position, item.value)
                        // The row is rebound so its value text shows the new option.
                        notifyItemChanged(helper.adapterPosition)
                    }.show()
                }
            }
            else -> {
                // The current value is shown, and a tap only passes it to the lambda, which must
                // open any input itself.
                helper.setText(R.id.config_item_value, item.value)
                helper.itemView.setOnClickListener { item.lambda(item.position, item.value) }
            }
        }
    }
}
