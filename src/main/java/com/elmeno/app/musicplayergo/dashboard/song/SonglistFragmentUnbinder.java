/*
 * Binds the nine views SonglistFragment uses from its inflated layout and clears them on unbind.
 * The constructor looks up each view by id with findRequiredViewAsType, which fails when a view is
 * missing or has another type. It keeps the fragment so that unbind can null the same fields.
 * unbind may run only once: it drops the target afterwards, so a second call throws
 * IllegalStateException.
 */
package com.elmeno.app.musicplayergo.dashboard.song;

import android.support.design.widget.FloatingActionButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class SonglistFragmentUnbinder<T extends SonglistFragment> implements Unbinder {
  protected T target;

  public SonglistFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.songRecyclerView = finder.findRequiredViewAsType(source, R.id.songRecyclerView, "field 'songRecyclerView'", FastScrollRecyclerView.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.parentLayout = finder.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", FrameLayout.class);
    target.mainSort = finder.findRequiredViewAsType(source, R.id.mainSort, "field 'mainSort'", LinearLayout.class);
    target.songHeaderLayout = finder.findRequiredViewAsType(source, R.id.songHeaderLayout, "field 'songHeaderLayout'", RelativeLayout.class);
    target.playFab = finder.findRequiredViewAsType(source, R.id.playFab, "field 'playFab'", FloatingActionButton.class);
    // The search_hint id feeds the searchHint field, so ids and field names need not match.
    target.searchHint = finder.findRequiredViewAsType(source, R.id.search_hint, "field 'searchHint'", GMTextView.class);
    target.searchImg = finder.findRequiredViewAsType(source, R.id.searchImg, "field 'searchImg'", GMImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the old view tree go while the fragment lives on; fragment code that
    // touches these views afterwards finds null.
    target.songRecyclerView = null;
    target.emptyView = null;
    target.loadingView = null;
    target.parentLayout = null;
    target.mainSort = null;
    target.songHeaderLayout = null;
    target.playFab = null;
    target.searchHint = null;
    target.searchImg = null;

    this.target = null;
  }
}
