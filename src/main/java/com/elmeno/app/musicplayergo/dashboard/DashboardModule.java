/*
 * Holds the DashboardView given at construction, so DashboardModuleFactory can hand it to the
 * presenter.
 */
package com.elmeno.app.musicplayergo.dashboard;

public class DashboardModule {
    private DashboardView view;

    public DashboardModule(DashboardView view) {
        this.view = view;
    }

    DashboardView getView() {
        return view;
    }
}
