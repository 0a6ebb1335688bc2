// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): an adapter whose rows can be
// dragged to a new place (with an androidx ItemTouchHelper built on ItemDragAndSwipeCallback),
// either by a long press on the row or from a handle view in it.
package com.chad.library.adapter.base;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper touchHelper;
    private int toggleViewId;
    private boolean dragOnLongPress;
    private OnItemDragListener dragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseItemDraggableAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    /** Rows are picked up by a long press anywhere on them. */
    public void enableDragItem(ItemTouchHelper touchHelper) {
        enableDragItem(touchHelper, 0, true);
    }

    /** Rows are picked up from their toggleViewId view: by a long press on it, or else as soon as it is touched. */
    public void enableDragItem(ItemTouchHelper touchHelper, int toggleViewId, boolean dragOnLongPress) {
        this.touchHelper = touchHelper;
        this.toggleViewId = toggleViewId;
        this.dragOnLongPress = dragOnLongPress;
        notifyDataSetChanged();
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        dragListener = listener;
    }

    /** Whether the touch helper itself starts a drag on a long press on the row. */
    public boolean isLongPressDragEnabled() {
        return touchHelper != null && toggleViewId == 0;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        View toggle = touchHelper == null || toggleViewId == 0 ? null : holder.getView(toggleViewId);
        if (toggle == null) return;
        if (dragOnLongPress) {
            toggle.setOnLongClickListener(v -> {
                touchHelper.startDrag(holder);
                return true;
            });
        } else {
            toggle.setOnTouchListener((v, e) -> {
                if (e.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
                touchHelper.startDrag(holder);
                return true;
            });
        }
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (dragListener != null) dragListener.onItemDragStart(holder, holder.getAdapterPosition());
    }

    /** Moves the dragged row to the target's place; the rows between shift by one. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return;
        getData().add(to, getData().remove(from));
        notifyItemMoved(from, to);
        if (dragListener != null) dragListener.onItemDragMoving(source, from, target, to);
    }

    public void onItemDragging(RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (dragListener != null) dragListener.onItemDragging(holder, dX, dY, isCurrentlyActive);
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (dragListener != null) dragListener.onItemDragEnd(holder, holder.getAdapterPosition());
    }
}
