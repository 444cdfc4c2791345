/*
 * Attaches five views of a queue row, found by id in source, to a QueueAdapter.ViewHolder: the
 * drag handle image, the title, the artist, the time text and the row layout. Each lookup is
 * required, so a layout without one of these ids fails at binding time. unbind() nulls all five
 * fields and the held target, and it can run only once.
 */
package com.elmeno.app.musicplayergo.base;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

public class QueueHolderBinding<T extends QueueAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public QueueHolderBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.dragImage = finder.findRequiredViewAsType(source, R.id.dragImage, "field 'dragImage'", GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = finder.findRequiredViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
    target.musicTimeText = finder.findRequiredViewAsType(source, R.id.musicTimeText, "field 'musicTimeText'", GMTextView.class);
    target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once target has been cleared, any later unbind() throws instead of touching the holder
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dragImage = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.musicTimeText = null;
    target.musicItem = null;

    this.target = null;
  }
}
