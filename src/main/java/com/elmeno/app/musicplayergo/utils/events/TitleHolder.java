/*
 * Event carrying one String title, fixed at construction and read back.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class TitleHolder {
    private String title;

    public TitleHolder(String title)
    {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
