/*
 * Gives ButterKnife the binder for QueueAdapter.ViewHolder: each bind call wraps target, finder
 * and source in a new QueueHolderBinding, returned as the Unbinder.
 */
package com.elmeno.app.musicplayergo.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QueueAdapter$ViewHolder_ViewBinder implements ViewBinder<QueueAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, QueueAdapter.ViewHolder target, Object source) {
    return new QueueHolderBinding<>(target, finder, source);
  }
}
