package indi.shinado.piping.bill

/**
 * A product offered for sale, by its store sku.
 */
class SkuItem(val sku: String)
