/*
 * Base for persisted store entries that double as adapter items; each stores the scope current at
 * creation.
 */
package com.ss.berris.store

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.berris.settings.scope.ScopeHelper
import indi.shinado.piping.downloadable.Payable

abstract class StoreItem : Model(), MultiItemEntity, Payable, Comparable<StoreItem> {

    abstract val sortKey: Long

    @Column(name = "scope")
    private var scope: Int = ScopeHelper.currentScope()

    /**
     * Sorts by descending sortKey: this 5 against other 9 gives 4, so this sorts after other.
     */
    override fun compareTo(other: StoreItem): Int {
        return (other.sortKey - sortKey).toInt()
    }
}
