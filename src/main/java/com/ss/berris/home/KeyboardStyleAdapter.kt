/*
 * Binds each KeyboardStyle to a list row by loading its previewResId() drawable into the
 * keyboard_preview image view. The row layout passed in is expected to contain that id.
 */
package com.ss.berris.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shinado.piping.keyboard.KeyboardStyle
import com.ss.a2is.termux.R

/**
 * The keyboard style list: one preview image per style.
 */
class KeyboardStyleAdapter (layoutResId: Int, data: MutableList<KeyboardStyle>)
    : BaseQuickAdapter<KeyboardStyle, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: KeyboardStyle) {
        helper.setImageResource(R.id.keyboard_preview, item.previewResId())
    }
}
