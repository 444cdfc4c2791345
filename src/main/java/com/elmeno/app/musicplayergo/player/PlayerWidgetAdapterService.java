/*
 * Hands the widget list a PlaylistRemoteViewsFactory built from the application context and the
 * binding intent, which carries the widget id.
 */
package com.elmeno.app.musicplayergo.player;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class PlayerWidgetAdapterService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PlaylistRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
