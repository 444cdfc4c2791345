/*
 * Uses Butter Knife to fill the musicImage field of a PlayerRecylerAdapter.ViewHolder with the
 * view found by id in source. unbind() clears that field and then drops the held target.
 */
package com.elmeno.app.musicplayergo.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;

public class PlayerAdapterHolderBinding<T extends PlayerRecylerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PlayerAdapterHolderBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.musicImage = finder.findRequiredViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicImage = null;

    this.target = null;
  }
}
