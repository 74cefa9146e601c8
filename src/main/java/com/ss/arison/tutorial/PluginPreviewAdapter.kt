package com.ss.arison.tutorial

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.arison.IdRes
import com.ss.arison.plugins.Plugin

class PluginPreviewAdapter(layoutResId:Int) : BaseQuickAdapter<Plugin, BaseViewHolder>(layoutResId) {
    
    /**
     * Every item is drawn unapplied; the lock layer shows only for plugins that are not unlocked.
     */
    override fun convert(helper: BaseViewHolder, item: Plugin) {
        helper.setVisible(IdRes.layer_locked, !item.isUnlocked())
        helper.setImageResource(IdRes.preview_image, item.previewImage())
        helper.setVisible(IdRes.ic_applied, false)
    }
}
