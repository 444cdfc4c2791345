/*
 * Lets a SearchActivity receive its injected dependencies through inject.
 */
package com.elmeno.app.musicplayergo.search;

public interface SearchComponent {
  void inject(SearchActivity activity);
}
