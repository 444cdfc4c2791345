/*
 * Binds the seven views of one song row into a MusicListAdapter.ViewHolder and clears them on
 * unbind. Every lookup is optional, so a layout without an id leaves that field null instead of
 * failing, and onBindViewHolder checks most fields before use. The holder is kept so that unbind
 * can null the same fields; after one unbind the target is null and a second call throws
 * IllegalStateException.
 */
package com.elmeno.app.musicplayergo.dashboard.song;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

public class ViewHolderUnbinder<T extends MusicListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // These lookups use findOptionalViewAsType, while the fragment binders use findRequiredViewAsType.
    target.deleteFromPlaylistIcon = finder.findOptionalViewAsType(source, R.id.deleteFromPlaylistIcon, "field 'deleteFromPlaylistIcon'", GMImageView.class);
    target.musicNumber = finder.findOptionalViewAsType(source, R.id.musicNumber, "field 'musicNumber'", GMTextView.class);
    target.musicText = finder.findOptionalViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = finder.findOptionalViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
    target.musicTimeText = finder.findOptionalViewAsType(source, R.id.musicTimeText, "field 'musicTimeText'", GMTextView.class);
    target.musicProperties = finder.findOptionalViewAsType(source, R.id.musicProperties, "field 'musicProperties'", GMImageView.class);
    target.musicItem = finder.findOptionalViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.deleteFromPlaylistIcon = null;
    target.musicNumber = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.musicTimeText = null;
    target.musicProperties = null;
    target.musicItem = null;

    // Dropping the holder reference is what marks this binding as cleared.
    this.target = null;
  }
}
