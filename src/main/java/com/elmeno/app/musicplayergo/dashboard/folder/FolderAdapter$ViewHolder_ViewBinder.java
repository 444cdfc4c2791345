/*
 * Hands ButterKnife's bind call for a folder row holder to a new FolderAdapterUnbinder, which
 * looks up the row's views and is returned for unbinding.
 */
package com.elmeno.app.musicplayergo.dashboard.folder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final  class FolderAdapter$ViewHolder_ViewBinder implements ViewBinder<FolderAdapter.ViewHolder> {
    @Override
    public Unbinder bind(Finder finder, FolderAdapter.ViewHolder target, Object source) {
        return new FolderAdapterUnbinder(target, finder, source);
    }
}
