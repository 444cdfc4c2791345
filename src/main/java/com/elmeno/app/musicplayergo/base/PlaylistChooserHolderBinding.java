/*
 * Looks up four views by id in source and stores them on a PlaylistChooserAdapter.ViewHolder: the
 * checkbox, the name text, the song-count text and the row layout. findRequiredViewAsType throws
 * if a required view is missing. The holder stays in target until unbind() nulls the four fields
 * and then the target itself, so the binding can be released only once.
 */
package com.elmeno.app.musicplayergo.base;

import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

public class PlaylistChooserHolderBinding<T extends PlaylistChooserAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PlaylistChooserHolderBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.playlistDialogCheckbox = finder.findRequiredViewAsType(source, R.id.playlistDialogCheckbox, "field 'playlistDialogCheckbox'", CheckBox.class);
    target.playlistDialogName = finder.findRequiredViewAsType(source, R.id.playlistDialogName, "field 'playlistDialogName'", GMTextView.class);
    target.playlistSongNumber = finder.findRequiredViewAsType(source, R.id.playlistSongNumber, "field 'playlistSongNumber'", GMTextView.class);
    target.playlistDialogLayout = finder.findRequiredViewAsType(source, R.id.playlistDialogLayout, "field 'playlistDialogLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(), since the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playlistDialogCheckbox = null;
    target.playlistDialogName = null;
    target.playlistSongNumber = null;
    target.playlistDialogLayout = null;

    this.target = null;
  }
}
