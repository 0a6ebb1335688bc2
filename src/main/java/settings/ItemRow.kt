/*
 * Holds four integers and a view type, default 0, that a multi-type adapter reads through
 * getItemType.
 */
package settings

import com.chad.library.adapter.base.entity.MultiItemEntity

class ItemRow(val firstValue: Int,
              val secondValue: Int,
              val thirdValue: Int,
              val fourthValue: Int,
              private val type: Int = 0)
    : MultiItemEntity {

    override fun getItemType() = type
}
