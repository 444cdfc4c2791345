/*
 * Shows the songs of one playlist or folder passed in the launching Intent. onCreate binds the
 * views and builds the list component, which injects the presenter, bus and repositories. It then
 * sets up the toolbar and the recycler, reads the extras and subscribes to the bus, in that order.
 * readIntentExtras picks the title and empty view and asks the presenter to load. Results come
 * back through the ListMusicView methods showSongs and showDuration, and reloadSongs repeats the
 * extras pass. onDestroy unsubscribes everything and posts a Marker.
 */
package com.elmeno.app.musicplayergo.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.base.BaseMusicActivity;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.dashboard.song.MusicListAdapter;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.DurationFormatter;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.ActiveHolder;
import com.elmeno.app.musicplayergo.utils.events.Marker;
import com.elmeno.app.musicplayergo.utils.events.Separator;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class ListMusicActivity extends BaseMusicActivity implements ListMusicView {

    @Inject
    MediaRepository mediaRepository;
    @BindView(R.id.list_recycler)
    GMRecyclerView listRecycler;
    @BindView(R.id.activity_list)
    RelativeLayout activityList;
    @BindView(R.id.normal_empty_view_text)
    TextView normalEmptyViewText;
    @BindView(R.id.normal_empty_view_image)
    GMImageView normalEmptyViewImage;
    @BindView(R.id.empty_view_normal)
    LinearLayout emptyViewNormal;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.song_count)
    TextView songCount;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.loading_view)
    LinearLayout loadingView;


    private Uri dataUri = null;
    /**
     * Taken from the Playlist extra in readIntentExtras; it stays 0 when the extra is an Album.
     */
    private int listId;
    /**
     * The last type passed to setEmptyViewForType.
     */
    private int listType;
    @Inject
    ListMusicPresenter presenter;
    @Inject
    RxBus eventBus;
    @Inject
    DaoSession daoSession;
    private MusicListAdapter adapter;
    /**
     * Bus subscriptions made by this screen; onDestroy unsubscribes each one.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before super.onCreate. The injected fields stay null until inject runs
        // below, so nothing before that line may use them.
        applyTheme();
        setContentView(R.layout.activity_list_music);
        unbinder = ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        ListMusicComponent listMusicComponent = DaggerListMusicComponent.builder().applicationComponent(getAppComponent())
                .listModule(new ListModule(this))
                .build();
        listMusicComponent.inject(this);
        // Called only after inject, since presenter is null before that.
        presenter.subscribeEvents();
        setupListToolbar();

    }

    private void subscribeToEvents() {
        subscriptions.add(eventBus.observe().subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // The null check covers events that arrive after unbind has cleared the
                        // bound views. A Separator adds a bottom margin of 140 pixels to the
                        // recycler.
                        if (event instanceof Separator && listRecycler != null) {
                            ((ViewGroup.MarginLayoutParams) listRecycler.getLayoutParams())
                                    .setMargins(0, 0, 0, 140);
                        }
                    }
                }
        ));
    }

    private void setupListToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        collapsingToolbar.setTitle(getTitle());
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        super.setupToolbar();
        // setupRecycler must come before readIntentExtras, because loading can end in showSongs,
        // which uses the adapter created there.
        setupRecycler();
        readIntentExtras();
        subscribeToEvents();
    }


    private void setupRecycler() {
        listRecycler.setLoadingView(loadingView);
        adapter = new MusicListAdapter(this, eventBus, listId);
        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        listRecycler.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes through supportFinishAfterTransition, so an exit transition can
                // play, and reports the item as consumed; other items go to the superclass.
                supportFinishAfterTransition();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onDetachedFromWindow() {
        // After unbind the bound view fields are null, which is why the bus handler checks
        // listRecycler.
        unbinder.unbind();
        super.onDetachedFromWindow();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Expects list_data, list_type and list_count extras. An object that is neither a
            // Playlist nor an Album loads nothing and keeps the app name as the title.
            Parcelable object = bundle.getParcelable("list_data");
            int type = bundle.getInt("list_type");
            // Shown until the songs arrive; showSongs then shows their own count.
            int fileCount = bundle.getInt("list_count");

            setEmptyViewForType(type);
            String titleTemp = getString(R.string.app_name);

            if (object instanceof Playlist) {
                titleTemp = ((Playlist) object).getName();
                // listId is the playlist's id, and it also selects the special file-path case
                // below.
                listId = ((Playlist) object).getId();
                // For this list id the name holds a file path; only its last segment is shown.
                if (((Playlist) object).getId() == -1903) {
                    titleTemp = new File(((Playlist) object).getName()).getName();
                }
                // Before loading, the bus is told whether this playlist is local.
                eventBus.post(new ActiveHolder(((Playlist) object).isLocal()));
                presenter.loadList((Playlist) object);
            } else if (object instanceof Album) {
                titleTemp = ((Album) object).getTitle();
                presenter.loadFolder((Album) object);
            }
            updateTitle(titleTemp);
            // For example, list_count 12 gives "12 " followed by the song string.
            songCount.setText(String.valueOf(fileCount) + " " + getString(R.string.song));
        }
    }

    private void setEmptyViewForType(int type) {
        listType = type;
        // Types 1 and 2 swap in their own image and message; any other type keeps the layout's
        // default empty view.
        switch (type) {
            case 1:
                normalEmptyViewImage.setImageResource(R.drawable.ic_last_added);
                normalEmptyViewText.setText(R.string.no_recently_add_found);
                break;
            case 2:
                normalEmptyViewImage.setImageResource(R.drawable.last_listened);
                normalEmptyViewText.setText(R.string.no_last_listened_found);
                break;
            default:
                break;
        }
    }

    private void updateTitle(final String title) {
        // Goes through runOnUiThread so the toolbar is touched only on the UI thread. The action
        // bar title is blanked so the name appears once, in the collapsing toolbar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ListMusicActivity.this.getSupportActionBar() != null) {
                    ListMusicActivity.this.getSupportActionBar().setTitle("");
                }
                collapsingToolbar.setTitle(title);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // After the presenter, adapter and this screen's handler are unsubscribed, a Marker is
        // posted so other listeners learn this screen is closing.
        super.onDestroy();
        // The null checks cover a destroy that happens before injection or setupRecycler has run.
        if (presenter != null) {
            presenter.unsubscribe();
        }
        if (adapter != null) {
            adapter.unsubscribe();
            adapter = null;
        }
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        eventBus.post(new Marker());
    }

    @Override
    public void showSongs(List<Song> songList) {
        // The empty view is attached only once a result arrives; before that only the loading view
        // set in setupRecycler is registered. The count then replaces the intent's list_count, so
        // 8 songs shows "8 " plus the song string.
        listRecycler.setEmptyView(emptyViewNormal);
        adapter.setSongs(songList);
        songCount.setText(String.valueOf(songList.size()) + " " + getString(R.string.song));
    }

    @Override
    public void reloadSongs() {
        // Re-runs the whole extras pass on the UI thread. The empty view, title and count are
        // reset from the Intent, and the presenter is asked to load again, which for playlists
        // also posts another ActiveHolder.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readIntentExtras();
            }
        });
    }

    @Override
    public void showDuration(int durationMilis) {
        // The value is in milliseconds; DurationFormatter turns it into the displayed text using
        // this context.
        duration.setText(DurationFormatter.format(durationMilis, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
