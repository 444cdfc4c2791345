/*
 * Hands ButterKnife's bind call for a playlist row holder to a new PlaylistAdapterUnbinder, which
 * looks up the row's views and is returned for unbinding.
 */
package com.elmeno.app.musicplayergo.dashboard.playlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final  class PlaylistAdapter$ViewHolder_ViewBinder implements ViewBinder<PlaylistAdapter.ViewHolder> {
    @Override
    public Unbinder bind(Finder finder, PlaylistAdapter.ViewHolder target, Object source) {
        return new PlaylistAdapterUnbinder(target, finder, source);
    }
}
