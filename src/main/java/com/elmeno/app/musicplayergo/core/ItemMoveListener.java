package com.elmeno.app.musicplayergo.core;

/**
 * Moves a list item while it is dragged.
 */
public interface ItemMoveListener {

    /**
     * @return whether the item was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
