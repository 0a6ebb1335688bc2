// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): a row that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type that picks the row's layout in a BaseMultiItemQuickAdapter. */
    int getItemType();
}
