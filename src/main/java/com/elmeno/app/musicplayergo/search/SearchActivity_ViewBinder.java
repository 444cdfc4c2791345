/*
 * Binds a SearchActivity's view fields by returning a SearchActivityUnbinder built from the
 * target, the finder and the source.
 */
package com.elmeno.app.musicplayergo.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchActivity_ViewBinder implements ViewBinder<SearchActivity> {
  @Override
  public Unbinder bind(Finder finder, SearchActivity target, Object source) {
    return new SearchActivityUnbinder<>(target, finder, source);
  }
}
