/*
 * Abstract support fragment declaring refresh, which DashboardPresenter calls on some bus events.
 */
package com.elmeno.app.musicplayergo.dashboard.di;

import android.support.v4.app.Fragment;

public abstract class BaseDashboardFragment extends Fragment {
    public abstract void refresh();
}
