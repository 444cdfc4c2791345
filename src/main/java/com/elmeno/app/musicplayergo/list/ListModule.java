package com.elmeno.app.musicplayergo.list;

/**
 * Supplies the list screen's view to the dependency graph.
 */
public class ListModule {

    private ListMusicView view;


    public ListModule(ListMusicView view) {
        this.view = view;
    }

    ListMusicView getView() {
        return view;
    }
}
