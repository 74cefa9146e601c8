package com.ss.berris.impl

/**
 * An amount with a flag: in the icon maps, a drawable id and whether the theme colour tints it.
 */
class AmountFlagPair(val amount: Int, val enabled: Boolean)
