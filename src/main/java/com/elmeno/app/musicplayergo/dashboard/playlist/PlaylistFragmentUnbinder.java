/*
 * Binds five views from a playlist fragment's layout into the fragment's fields and clears them
 * again on unbind. The constructor looks up each view by id through the Finder with
 * findRequiredViewAsType and keeps the target, so that unbind can null the same fields later.
 * unbind may run only once: it drops the target, so a second call throws IllegalStateException.
 */
package com.elmeno.app.musicplayergo.dashboard.playlist;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMButton;

public class PlaylistFragmentUnbinder<T extends PlaylistFragment> implements Unbinder {
  protected T target;

  public PlaylistFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup passes a description naming the field, which ButterKnife puts in its error when
    // a required view is missing or has another type.
    target.playlistRecycler = finder.findRequiredViewAsType(source, R.id.playlistRecycler, "field 'playlistRecycler'", RecyclerView.class);
    target.createPlayListButton = finder.findRequiredViewAsType(source, R.id.createPlayListButton, "field 'createPlayListButton'", GMButton.class);
    target.floatingActionButton = finder.findRequiredViewAsType(source, R.id.playlistFloatingAction, "field 'floatingActionButton'", FloatingActionButton.class);
    target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", RelativeLayout.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playlistRecycler = null;
    target.createPlayListButton = null;
    target.floatingActionButton = null;
    target.coordinatorLayout = null;
    target.emptyView = null;

    this.target = null;
  }
}
