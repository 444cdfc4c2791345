/*
 * Binds the list screen's views into fields of a ListMusicActivity, on top of what the base
 * binding sets. The constructor looks each view up by resource id in the given source and stores
 * it on the activity, and unbind() later clears those same fields. Build it once the activity's
 * layout is present, and call unbind() when the views should no longer be held.
 */
package com.elmeno.app.musicplayergo.list;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.base.BaseMusicActivityBinding;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMRecyclerView;

public class ListMusicActivityBinding<T extends ListMusicActivity> extends BaseMusicActivityBinding<T> {
    /**
     * After the base binding has run, each lookup below fails if its id is missing or holds
     * another view type, and the quoted text names the field in that error.
     */
    public ListMusicActivityBinding(T targetActivity, butterknife.internal.Finder finder, Object source) {
        super(targetActivity, finder, source);
        targetActivity.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        targetActivity.appBar = finder.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        targetActivity.listRecycler = finder.findRequiredViewAsType(source, R.id.listRecycler, "field 'listRecycler'", GMRecyclerView.class);
        targetActivity.activityList = finder.findRequiredViewAsType(source, R.id.activity_list, "field 'activityList'", RelativeLayout.class);
        targetActivity.emptyViewNormal = finder.findRequiredViewAsType(source, R.id.emptyViewNormal, "field 'emptyViewNormal'", LinearLayout.class);
        targetActivity.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
        targetActivity.normalEmptyViewImage = finder.findRequiredViewAsType(source, R.id.normalEmptyViewImage, "field 'normalEmptyViewImage'", GMImageView.class);
        targetActivity.normalEmptyViewText = finder.findRequiredViewAsType(source, R.id.normalEmptyViewText, "field 'normalEmptyViewText'", TextView.class);
        targetActivity.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        targetActivity.songCount = finder.findRequiredViewAsType(source, R.id.songCount, "field 'songCount'", TextView.class);
        // The songDuration id fills the field named duration.
        targetActivity.duration = finder.findRequiredViewAsType(source, R.id.songDuration, "field 'duration'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind() runs, so the clearing below still
        // reaches the same activity.
        T target = this.target;
        super.unbind();

        // Nulling each field bound above drops the activity's references to its views; a field
        // bound in the constructor but left out here would keep its view alive.
        target.toolbar = null;
        target.appBar = null;
        target.listRecycler = null;
        target.activityList = null;
        target.emptyViewNormal = null;
        target.loadingView = null;
        target.normalEmptyViewImage = null;
        target.normalEmptyViewText = null;
        target.collapsingToolbar = null;
        target.songCount = null;
        target.duration = null;
    }
}
