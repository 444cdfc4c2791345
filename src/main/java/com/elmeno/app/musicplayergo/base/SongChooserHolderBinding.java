/*
 * Fills three fields on a SongChooserAdapter.ViewHolder, the song title, the checkbox and the row
 * layout, with required views looked up by id in source. unbind() nulls those fields and then the
 * held target, which makes any later unbind() throw.
 */
package com.elmeno.app.musicplayergo.base;

import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

public class SongChooserHolderBinding<T extends SongChooserAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SongChooserHolderBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.songlistDialogCheckbox = finder.findRequiredViewAsType(source, R.id.songlistDialogCheckbox, "field 'songlistDialogCheckbox'", CheckBox.class);
    target.playlistDialogLayout = finder.findRequiredViewAsType(source, R.id.playlistDialogLayout, "field 'playlistDialogLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Detects a repeat unbind() by the null target left behind by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicText = null;
    target.songlistDialogCheckbox = null;
    target.playlistDialogLayout = null;

    this.target = null;
  }
}
