/*
 * Binds each ResolveInfo to an item_resolve_info row, showing its label and icon loaded through
 * the context's PackageManager.
 */
package indi.shinado.piping.pipes.impl.apps

import android.content.Context
import android.content.pm.ResolveInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import indi.shinado.piping.pipes.R

class ResolveInfoAdapter(val context: Context, shortcuts: List<ResolveInfo>)
    : BaseQuickAdapter<ResolveInfo, BaseViewHolder>(R.layout.item_resolve_info, shortcuts) {

    override fun convert(helper: BaseViewHolder?, item: ResolveInfo?) {
        // A null item or holder leaves that row unbound.
        if (item == null || helper == null)
            return

        val pm = context.packageManager
        // Label and icon are loaded again on every bind, with no caching.
        val title = item.loadLabel(pm).toString()
        val icon = item.loadIcon(pm)

        helper.setImageDrawable(R.id.resolve_info_iconn, icon)
        helper.setText(R.id.resolve_info_label, title)
    }
}
