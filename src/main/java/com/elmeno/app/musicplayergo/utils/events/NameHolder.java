/*
 * Event carrying one String name, fixed at construction and read back.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class NameHolder {
    private String name;

    public NameHolder(String name)
    {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
