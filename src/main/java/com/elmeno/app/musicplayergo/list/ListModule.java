package com.elmeno.app.musicplayergo.list;

/**
 * Supplies the view to the dependency graph. Despite its name, databaseManager holds the list
 * screen's view.
 */
public class ListModule {

    private ListMusicView databaseManager;


    public ListModule(ListMusicView databaseManager) {
        this.databaseManager = databaseManager;
    }

    ListMusicView getDatabaseManager() {
        return databaseManager;
    }
}
