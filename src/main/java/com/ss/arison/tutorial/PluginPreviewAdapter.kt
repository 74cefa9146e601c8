/*
 * Binds each Plugin to a grid cell: it shows the lock layer only when the plugin is not unlocked,
 * sets the preview image, and always hides the applied marker.
 */
package com.ss.arison.tutorial

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.arison.R
import com.ss.arison.plugins.Plugin

class PluginPreviewAdapter(layoutResId:Int) : BaseQuickAdapter<Plugin, BaseViewHolder>(layoutResId) {
    
    override fun convert(helper: BaseViewHolder, item: Plugin) {
        helper.setVisible(R.id.layer_locked, !item.isUnlocked())
        helper.setImageResource(R.id.preview_image, item.previewImage())
        helper.setVisible(R.id.ic_applied, false)
    }
}
