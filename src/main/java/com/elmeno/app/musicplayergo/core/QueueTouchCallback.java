package com.elmeno.app.musicplayergo.core;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the queue rows be dragged up and down; every step of a drag is handed to the
 * ItemMoveListener, which reorders the queue. A drag starts from a row's handle (startDrag), not
 * on a long press, and rows are not swiped away.
 */
public class QueueTouchCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    public QueueTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // no swipe direction is allowed, so nothing is ever swiped
    }
}
