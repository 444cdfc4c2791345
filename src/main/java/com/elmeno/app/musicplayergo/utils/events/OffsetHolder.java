/*
 * Event carrying one int offset, fixed at construction and read back.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class OffsetHolder {
    private int offset;

    public OffsetHolder(int offset)
    {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
