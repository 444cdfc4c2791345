/*
 * Fills and clears the view fields of a folder row holder. The constructor stores the target,
 * looks up each of the five ids under source through the Finder, and assigns the views to the
 * holder. unbind later sets those fields and the stored target to null. Because target is then
 * null, unbind can run once per instance and a second call throws.
 */
package com.elmeno.app.musicplayergo.dashboard.folder;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

public class FolderAdapterUnbinder<T extends FolderAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public FolderAdapterUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // Required lookups: a missing id or a wrong view type fails here, with the quoted field
        // name in the message.
        target.playAllImage = finder.findRequiredViewAsType(source, R.id.playAllImage, "field 'playAllImage'", GMImageView.class);
        target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
        target.musicArtistText = finder.findRequiredViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
        target.musicProperties = finder.findRequiredViewAsType(source, R.id.musicProperties, "field 'musicProperties'", GMImageView.class);
        target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.playAllImage = null;
            target.musicText = null;
            target.musicArtistText = null;
            target.musicProperties = null;
            target.musicItem = null;
            this.target = null;
        }
    }
}
