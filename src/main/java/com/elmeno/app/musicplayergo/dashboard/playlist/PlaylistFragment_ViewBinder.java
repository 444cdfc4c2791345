/*
 * Hands ButterKnife's bind call for PlaylistFragment to a new PlaylistFragmentUnbinder built from
 * the same target, finder and source, and returns it.
 */
package com.elmeno.app.musicplayergo.dashboard.playlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final  class PlaylistFragment_ViewBinder implements ViewBinder<PlaylistFragment> {
    @Override
    public Unbinder bind(Finder finder, PlaylistFragment target, Object source) {
        return new PlaylistFragmentUnbinder(target, finder, source);
    }
}
