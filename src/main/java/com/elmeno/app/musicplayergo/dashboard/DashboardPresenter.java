package com.elmeno.app.musicplayergo.dashboard;

import android.content.Context;
import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.RecentlyListened;
import com.elmeno.app.musicplayergo.db.SearchHistoryDao;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.ArtworkHolder;
import com.elmeno.app.musicplayergo.utils.events.ArtworkTarget;
import com.elmeno.app.musicplayergo.utils.events.Header;
import com.elmeno.app.musicplayergo.utils.events.IndexHolder;
import com.elmeno.app.musicplayergo.utils.events.ModeHolder;
import com.elmeno.app.musicplayergo.utils.events.OffsetHolder;
import com.elmeno.app.musicplayergo.utils.events.ParcelableState;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.Calendar;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Routes bus events to the view and remembers the list type and item count of the last opened
 * group, so a later list event reuses them.
 */
public class DashboardPresenter {

    private Context context;
    private int listType = -1;
    private int itemCount = 0;
    private DashboardView view;
    private Subscription subscription;
    private RxBus eventBus;
    private DaoSession database;

    public DashboardPresenter(DashboardView view, RxBus eventBus, DaoSession daoSession, Context context) {
        this.view = view;
        this.eventBus = eventBus;
        this.database = daoSession;
        this.context = context;
    }

    public void subscribe() {
        // Every bus event passes through this one subscriber; only ArtworkHolder and ArtworkTarget
        // set item, so only they lead to showList.
        subscription = eventBus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                Parcelable item = null;
                if (event instanceof ArtworkHolder) {
                    item = ((ArtworkHolder) event).getGroup();
                    // List type and count are stored before showList below, which reads these
                    // fields rather than the event.
                    listType = resolveListType(((ArtworkHolder) event).getGroup());
                    itemCount = ((ArtworkHolder) event).getGroup().getCount();
                } else if (event instanceof OffsetHolder) {
                    view.showPage(((OffsetHolder) event).getOffset());
                } else if (event instanceof ParcelableState) {
                    view.showItem(((ParcelableState) event).getPosition(), ((ParcelableState) event).getState());
                } else if (event instanceof ModeHolder) {
                    view.showPage(((ModeHolder) event).getMode());
                } else if (event instanceof ArtworkTarget) {
                    item = ((ArtworkTarget) event).getInfo();
                    // Type 3 is used only for this event type and lies outside the 0 to 2 range
                    // that resolveListType returns.
                    listType = 3;
                    itemCount = ((ArtworkTarget) event).getInfo().getTrackCount();
                } else if (event instanceof IndexHolder) {
                    // Index 3 triggers only the song count callback; the switch below handles
                    // only 0 and 1, so other indexes do nothing there.
                    if (((IndexHolder) event).getIndex() == 3)
                        view.showSongCount();
                    switch (((IndexHolder) event).getIndex()) {
                        case 1:
                            view.refreshPages();
                            break;
                        case 0:
                            view.refreshPlaylists();
                            break;
                    }
                } else if (event instanceof Header) {
                    view.handleLaunchExtras();
                }

                if (item != null) {
                    view.showList(item, itemCount, listType);
                }
            }
        });
    }

    // 1 = recently added, 2 = recently listened, 0 = any other playlist
    private int resolveListType(Playlist group) {
        // Compares the playlist id with string resource ids, so built-in lists must be created
        // with those resource ids as their id.
        if (group.getId() == R.string.recently_added) {
            return 1;
        } else if (group.getId() == R.string.recently_listened) {
            return 2;
        } else
            return 0;
    }

    public void unsubscribe() {
        // Throws if subscribe was never called, since subscription stays null until then.
        subscription.unsubscribe();
    }

    /**
     * Posts the playlist to the bus and saves a dated history entry; a non-Playlist item still
     * stores an entry with no name.
     */
    public void recordHistory(Parcelable item) {
        RecentlyListened recentlyListened = new RecentlyListened();
        recentlyListened.setDate(Calendar.getInstance().getTime());
        if (item instanceof Playlist) {
            eventBus.post(new ArtworkHolder((Playlist) item));
            recentlyListened.setItemId(((Playlist) item).getId());
            // Every history entry created here gets type 2.
            recentlyListened.setType(2);
            recentlyListened.setName(((Playlist) item).getName());
        }


        // drop older entries with the same name before inserting the new one
        List<RecentlyListened> historyList = database.getSearchHistoryDao().queryBuilder().where(SearchHistoryDao.Properties.historyName.eq(recentlyListened.getName()), new WhereCondition[0]).build().list();
        // Deletes one at a time, so an entry named like the new one is removed before the insert
        // and at most one per name remains.
        for (int i = 0; i < historyList.size(); i++) {
            database.getSearchHistoryDao().delete(historyList.get(i));
        }

        database.getSearchHistoryDao().insert(recentlyListened);
    }


}
