/*
 * Binds themes in the collection strip: each item uses the fixed-height theme layout, hides its
 * lock icon and new-theme tag, and loads its screenshot with a placeholder shown until the image
 * arrives.
 */
package com.ss.berris.themes

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.termux.R
import com.ss.common.WrapImageLoader

class CollectionAdapter internal constructor() : BaseMultiItemQuickAdapter<Theme2, BaseViewHolder>() {

    init {
        addItemType(0, R.layout.item_theme_fixed_height)
    }

    override fun convert(helper: BaseViewHolder, item: Theme2) {
        helper.setVisible(R.id.icon_locked, false)
        helper.setVisible(R.id.new_theme_tag, false)
        WrapImageLoader.getInstance()
                .displayImage(item.imageUrl, R.drawable.theme_placeholder, helper
                        .getView<ImageView>(R.id.screenshot))
    }

}
