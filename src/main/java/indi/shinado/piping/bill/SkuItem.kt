package indi.shinado.piping.bill

/**
 * A product the store sells, with its price as the store formats it.
 */
class SkuItem(val sku: String, val title: String, val price: String, val description: String)
