/*
 * Hands ButterKnife's bind call for FolderFragment to a new FolderFragmentUnbinder, which looks up
 * the views and is returned for unbinding.
 */
package com.elmeno.app.musicplayergo.dashboard.folder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final  class FolderFragment_ViewBinder implements ViewBinder<FolderFragment> {
    @Override
    public Unbinder bind(Finder finder, FolderFragment target, Object source) {
        return new FolderFragmentUnbinder(target, finder, source);
    }
}
