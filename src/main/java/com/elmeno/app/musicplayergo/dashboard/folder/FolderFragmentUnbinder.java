/*
 * Binds and unbinds the three views of the folder fragment. The constructor stores the target and
 * resolves the recycler, the empty view and the loading view under source as required views, so a
 * missing id throws there. unbind sets those fields and the stored target to null.
 */
package com.elmeno.app.musicplayergo.dashboard.folder;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMRecyclerView;

public class FolderFragmentUnbinder<T extends FolderFragment> implements Unbinder {
    protected T target;

    public FolderFragmentUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // The recycler is looked up as GMRecyclerView, so the layout's view with that id must be
        // of that type.
        target.folderRecycler = finder.findRequiredViewAsType(source, R.id.folderRecycler, "field 'folderRecycler'", GMRecyclerView.class);
        target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
        target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    }

    /**
     * Throws on a second call; onDestroy() relies on the null check on unbinder, not on this.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.folderRecycler = null;
            target.emptyView = null;
            target.loadingView = null;
            this.target = null;
        }
    }
}
