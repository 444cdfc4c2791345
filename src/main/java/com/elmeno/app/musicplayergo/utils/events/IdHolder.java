/*
 * Event carrying one int id, set in the constructor.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class IdHolder {
    private int id;

    public IdHolder(int id)
    {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
