/*
 * Keeps the SearchScreen passed to the constructor and returns it from getView.
 */
package com.elmeno.app.musicplayergo.search;

/**
 * Dagger module for {@link SearchScreen}.
 *
 */
public class SearchModule {
    private SearchScreen view;

    public SearchModule(SearchScreen view) {
        this.view = view;
    }

    SearchScreen getView() {
        return view;
    }
}
