/*
 * Binds each ColorScheme to a row by painting the row's whole item view with the scheme's
 * background colour. BaseQuickAdapter handles inflation and recycling.
 */
package com.ss.berris.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.berris.configs.ColorScheme

/**
 * The colour template picker's list: one swatch per scheme.
 */
class ColorTemplateAdapter (layoutResId: Int, data: MutableList<ColorScheme>)
    : BaseQuickAdapter<ColorScheme, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ColorScheme) {
        helper.itemView.setBackgroundColor(item.backgroundColor())
    }
}
