/*
 * Describes one row of a multi-type configuration list: the private type code selects the row
 * kind, position and span place it, value holds its text and lambda is the row's callback.
 */
package com.ss.berris.configs

import com.chad.library.adapter.base.entity.MultiItemEntity

class ConfigItem(private val type: Int, val position: Int, val span: Int, var value: String
                 , val lambda: (Int, String) -> Unit = {_,_-> }, var isChecked : Boolean = false) : MultiItemEntity {

    companion object {
        val TYPE_SECTION = 1
        val TYPE_ACTION = 2
        val TYPE_SWITCH = 3
        val TYPE_CHOICE = 4

        val TYPE_COLOR = 10
        val TYPE_TYPEFACE = 11
        val TYPE_DIVIDER = 12

        fun typeSwitch() = TYPE_SWITCH
        fun typeInput() = TYPE_ACTION

        fun createItem(): ConfigItem {
            return ConfigItem(TYPE_TYPEFACE, 0, 0,  "")
        }
    }

    var indent : Int = 0
    var options : Array<String>? = null
        private set

    constructor(position: Int) : this(TYPE_COLOR, position, 0, "") {

    }

    // Builds a choice row. Options are assigned only here, so every other row keeps null.
    // isChecked goes to the primary constructor as false and is then overwritten with the
    // argument.
    constructor(position: Int, span: Int, value: String, s : Array<String>, lambda: (Int, String) -> Unit, isChecked: Boolean = false): this(TYPE_CHOICE, position, span, value, lambda, false){
        this.options = s
        this.isChecked = isChecked
    }

    override fun getItemType(): Int {
        return type
    }

    fun getTypeCode(): Int {
        return type
    }

    // Shows when the row's setting was last updated, as its value.
    fun updateTime(time: String) {
        value = time
    }

}
