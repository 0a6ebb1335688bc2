// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): told when a row of a
// BaseItemDraggableAdapter is picked up, moved over another row, dragged, and dropped.
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);

    /** Each frame of the drag: the offset from where the row was picked up, and whether the finger still holds it. */
    void onItemDragging(RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
