// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): a touch listener added to a
// RecyclerView (addOnItemTouchListener) that turns a tap or a long press on a row into
// onSimpleItemClick / onItemLongClick with the row's adapter position.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    public void onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    /** The long press with its touch event; by default the same as the call without it. */
    public void onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position, MotionEvent e) {
        onItemLongClick(adapter, view, position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return dispatch(e, false);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    dispatch(e, true);
                }
            });
            // Every tap is a tap: a second one soon after at the same spot is not eaten as a double tap.
            detector.setOnDoubleTapListener(null);
        }
        detector.onTouchEvent(e);
        // Never takes the gesture over: rows, scrolling and other touch listeners keep working.
        return false;
    }

    private boolean dispatch(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) return false;
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        BaseQuickAdapter<?, ?> quickAdapter = adapter instanceof BaseQuickAdapter ? (BaseQuickAdapter<?, ?>) adapter : null;
        if (longPress) onItemLongClick(quickAdapter, child, position, e);
        else onSimpleItemClick(quickAdapter, child, position);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
