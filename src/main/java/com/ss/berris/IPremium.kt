package com.ss.berris

/**
 * The host's purchase state as launchers ask it: the PurchaseManager role under the launchers'
 * name, so a host that answers one answers both. The premium purchase is the only one there is.
 */
interface IPremium : PurchaseManager {
    /**
     * False unless the host overrides it; Home does not.
     */
    override val isVip: Boolean get() = false
}
