/*
 * Assigns and clears the seven view fields of a playlist row holder. The constructor resolves each
 * id under source through the Finder and stores the result on the holder. The optional lookups
 * leave a field null when the layout lacks that id, which is why PlaylistAdapter null-checks them.
 * unbind sets all seven fields and the stored target to null, and a second call throws because
 * target is then null.
 */
package com.elmeno.app.musicplayergo.dashboard.playlist;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

/**
 * Optional views use findOptionalViewAsType and may end up null; musicText and musicItem use the
 * required findRequiredViewAsType form.
 */
public class PlaylistAdapterUnbinder<T extends PlaylistAdapter.ViewHolder> implements Unbinder {
    /**
     * Non-null from construction until unbind, and the value that detects a repeated unbind.
     */
    protected T target;

    public PlaylistAdapterUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        target.musicImage = finder.findOptionalViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
        // A missing musicText or musicItem id, or a wrong view type, fails here at bind time.
        target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
        target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
        target.playlistPlayButton = finder.findOptionalViewAsType(source, R.id.playlistPlayButton, "field 'playlistPlayButton'", GMImageView.class);
        target.playAllImage = finder.findOptionalViewAsType(source, R.id.playAllImage, "field 'playAllImage'", GMImageView.class);
        target.musicProperties = finder.findOptionalViewAsType(source, R.id.musicProperties, "field 'musicProperties'", GMImageView.class);
        target.musicArtistText = finder.findOptionalViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.musicImage = null;
            target.musicText = null;
            target.musicItem = null;
            target.playlistPlayButton = null;
            target.playAllImage = null;
            target.musicProperties = null;
            target.musicArtistText = null;
            this.target = null;
        }
    }
}
