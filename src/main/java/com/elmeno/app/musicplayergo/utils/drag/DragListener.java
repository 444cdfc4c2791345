package com.elmeno.app.musicplayergo.utils.drag;

import android.support.v7.widget.RecyclerView;

/**
 * Starts dragging a row, as when its drag handle is pressed.
 */
public interface DragListener {

    void startDrag(RecyclerView.ViewHolder viewHolder);
}
