/*
 * Drives the search screen: a query box, a horizontal list of past searches, and a results list
 * built from a Library. SearchPresenter runs the searches and stores history, and calls back into
 * showSearchResults, showHistory, showPlaylistChooser and shareSong, while the activity builds the
 * adapters and dialogs. A pick in the results arrives as a QueryHolder on the RxBus; it is saved
 * as history and the screen closes, unless the pick was an add-to-playlist or show-metadata
 * action. Playlist dialogs write through BaseSongLoader or the presenter and announce the result
 * on the bus.
 */
package com.elmeno.app.musicplayergo.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.base.PlaylistChooserAdapter;
import com.elmeno.app.musicplayergo.db.RecentlyListened;
import com.elmeno.app.musicplayergo.model.Library;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.BaseActivity;
import com.elmeno.app.musicplayergo.utils.BaseSongLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.StorageUtils;
import com.elmeno.app.musicplayergo.utils.ThemeUtils;
import com.elmeno.app.musicplayergo.utils.events.GroupRef;
import com.elmeno.app.musicplayergo.utils.events.IndexHolder;
import com.elmeno.app.musicplayergo.utils.events.NameHolder;
import com.elmeno.app.musicplayergo.utils.events.QueryHolder;
import com.elmeno.app.musicplayergo.utils.listeners.HistoryClickListener;
import com.elmeno.app.musicplayergo.utils.ui.GMEditText;
import com.elmeno.app.musicplayergo.utils.ui.GMRecyclerView;
import com.elmeno.library.common.storage.StorageChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SearchActivity extends BaseActivity implements SearchScreen, HistoryClickListener {

    @BindView(R.id.activity_search)
    RelativeLayout activitySearch;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Inject
    SearchPresenter searchPresenter;

    @Inject
    RxBus eventBus;

    @BindView(R.id.searchRecyclerView)
    GMRecyclerView searchRecyclerView;

    @BindView(R.id.searchHistoryRecyclerView)
    GMRecyclerView searchHistoryRecyclerView;

    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.emptyView)
    LinearLayout emptyView;

    @BindView(R.id.loadingView)
    LinearLayout loadingView;

    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    @BindView(R.id.history_header_layout)
    LinearLayout historyHeaderLayout;

    private rx.Subscription busSubscription;

    private AlertDialog dialog;

    private List<Playlist> playlists;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced on each showPlaylistChooser call. The dialog button handlers read this field when
     * clicked, so they see the current adapter.
     */
    private RecyclerView.Adapter playlistAdapter = null;
    private GMRecyclerView playlistRecycler = null;
    private RecyclerView.LayoutManager playlistLayoutManager = null;

    /**
     * Set true on the first pause and never set back to false, so every later onStart reloads the
     * history.
     */
    private boolean historyVisible;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Fills the @BindView fields; setupSearchView uses them, so binding must come first.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Fills searchPresenter and eventBus, which setupSearchView and subscribeToBus both need.
        SearchComponentImpl.builder()
                .appComponent(MusicPlayerApplication.getAppComponent())
                .searchModule(new SearchModule(this))
                .build()
                .inject(this);

        setupSearchView();
        subscribeToBus();

        // Only needsSdCardPermission reads this, and only when a song is shared, so assigning it
        // after the rest of the setup is enough.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void subscribeToBus() {
        busSubscription = eventBus.observe()
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof QueryHolder) {
                            // A song pick is saved with type 1, the song's artist text and the
                            // song id. Add-to-playlist and show-metadata events are ignored here,
                            // so those actions keep the screen open.
                            if (((QueryHolder) event).getSong() != null && ((QueryHolder) event).getType() != R.string.add_to_playlist && ((QueryHolder) event).getType() != R.string.show_metadata) {
                                searchPresenter.saveSearch(((QueryHolder) event).getSong().getArtist(), 1, ((QueryHolder) event).getSong().getId());
                                finish();
                            } else if (((QueryHolder) event).getParent() != null && ((QueryHolder) event).getType() != R.string.add_to_playlist && ((QueryHolder) event).getType() != R.string.show_metadata) {
                                searchPresenter.saveSearch(((QueryHolder) event).getParent().getName(), 2, ((QueryHolder) event).getParent().getId());
                                finish();
                            }
                        }
                    }
                });
    }

    public void setupSearchView() {
        searchHistoryRecyclerView.setEmptyView(emptyView);
        searchHistoryRecyclerView.setLoadingView(loadingView);
        searchView.setQueryHint(getString(R.string.search_here));
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);

        // Tints the empty-state background with the theme's accent colour.
        Drawable drawable = ThemeUtils.tintDrawable(emptyTextView.getBackground(),
                ThemeUtils.getThemeColor(R.attr.colorAccent, getApplicationContext()));

        emptyTextView.setBackground(drawable);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query is searched and saved as free-text history, with type 0 and id
                // -1.
                searchPresenter.startSearch(query);
                searchPresenter.saveSearch(query, 0, -1);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // A live search starts only once the text has two or more characters; "a" does
                // nothing and "ab" searches. Clearing the box hides the results and shows the
                // history header again.
                if (query.length() > 1) {
                    searchPresenter.startSearch(query);
                } else if (query.isEmpty()) {
                    searchRecyclerView.setVisibility(View.GONE);
                    historyHeaderLayout.setVisibility(View.VISIBLE);
                }
                // Any change to the text hides the empty view.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Called once per creation and paired with unsubscribeFromEvents in onDestroy.
        searchPresenter.subscribeToEvents();
        searchPresenter.showHistory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // historyVisible becomes true only in onPause, so a return to the screen refreshes the
        // history; the first start relies on the load in setupSearchView.
        if (historyVisible) {
            searchPresenter.showHistory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        historyVisible = true;
    }

    @Override
    public void showSearchResults(Library library) {
        // Results replace the history header. The shared adapter field now points at the results
        // adapter.
        historyHeaderLayout.setVisibility(View.GONE);
        searchRecyclerView.setVisibility(View.VISIBLE);
        adapter = new SearchAdapter(library, eventBus);
        layoutManager = new LinearLayoutManager(this);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setAdapter(adapter);
    }

    public void shareUris(ArrayList<Uri> uris) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }

    @Override
    public void showHistory(List<RecentlyListened> search) {
        // The header is made visible only while historyVisible is false, which lasts until the
        // first pause.
        if (!historyVisible) {
            historyHeaderLayout.setVisibility(View.VISIBLE);
            historyVisible = false;
        }
        // This activity is passed in twice, and it is the class that implements
        // HistoryClickListener.
        adapter = new SearchHistoryAdapter(search, this, this);
        // The history list scrolls horizontally.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchHistoryRecyclerView.setLayoutManager(layoutManager);
        searchHistoryRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        // Releases presenter events, the bus subscription and the player service binding before
        // super.onDestroy.
        searchPresenter.unsubscribeFromEvents();
        busSubscription.unsubscribe();
        searchPresenter.unbindPlayerService();
        super.onDestroy();
    }

    @Override
    public void updateHistory(List<RecentlyListened> history) {
        // Redraws whatever adapter the shared field holds without rebuilding it; the history
        // argument is not read.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void saveQueryAndFinish() {
        // Saves the current text in the box as free-text history, with type 0 and id -1, then
        // closes the screen.
        searchPresenter.saveSearch(searchView.getQuery().toString(), 0, -1);
        finish();
    }

    @Override
    public void showEmptyState(int songCount) {
        // Only refreshes the options menu; songCount is not used.
        invalidateOptionsMenu();
    }

    @Override
    public void showPlaylistChooser(List<Song> songs) {
        dialog = null;
        playlists = searchPresenter.loadPlaylists(getContentResolver(), this);

        playlistAdapter = new PlaylistChooserAdapter(playlists);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The Add button appears only when the presenter reports new playlists.
        if (searchPresenter.hasNewPlaylists()) {
            builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Playlists marked hidden count as the chosen ones, and every song is added to
                    // each of them. The name message and IndexHolder(2) are posted only for a
                    // single song, once per chosen playlist. One song into two playlists posts two
                    // pairs; three songs post none.
                    if (playlistAdapter instanceof PlaylistChooserAdapter) {
                        for (Playlist playlistTemp : ((PlaylistChooserAdapter) playlistAdapter).getPlaylists()) {
                            if (playlistTemp.isHidden()) {
                                for (Song song : songs) {
                                    BaseSongLoader.addSongToPlaylist(getContentResolver(), song.getId(), playlistTemp.getId());
                                    if (songs.size() == 1) {
                                        eventBus.post(new NameHolder(song.getArtist() + getString(R.string.song_added_playlist)));
                                        eventBus.post(new IndexHolder(2));
                                    }
                                }
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });
        }

        // Cancel clears the hidden mark on every listed playlist.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (playlistAdapter instanceof PlaylistChooserAdapter) {
                    for (Playlist playlistTemp : ((PlaylistChooserAdapter) playlistAdapter).getPlaylists()) {
                        playlistTemp.setHidden(false);
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.setNeutralButton(R.string.newPlaylist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the name dialog for the same songs.
                showNewPlaylistDialog(songs);
            }
        });

        View layout = getLayoutInflater().inflate(R.layout.dialog_playlist, null);
        playlistRecycler = (GMRecyclerView) layout.findViewById(R.id.playlistDialogList);
        playlistLayoutManager = new LinearLayoutManager(this);
        playlistRecycler.setAdapter(playlistAdapter);
        playlistRecycler.setLayoutManager(playlistLayoutManager);
        builder.setTitle(R.string.add_to_playlist);
        builder.setView(layout);
        // Kept in the field so the activity holds a reference to the open chooser.
        dialog = builder.create();
        dialog.show();
    }

    public void showNewPlaylistDialog(List<Song> songs) {
        dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_new_playlist, null);
        final GMEditText input = (GMEditText) layout.findViewById(R.id.playlistName);
        builder.setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty name shows a toast instead of creating a playlist.
                if (!input.getText().toString().isEmpty()) {
                    String name = input.getText().toString();
                    // Capitalises only the first character, so "road trip" becomes "Road trip".
                    // The empty check above ensures substring(0, 1) has a character to take.
                    name = name.substring(0, 1).toUpperCase() + name.substring(1);

                    Playlist playlist = searchPresenter.createPlaylist(getContentResolver(), name, songs);

                    // Announces the new playlist on the bus as a GroupRef.
                    eventBus.post(new GroupRef(playlist));

                    dialog.dismiss();
                } else {
                    Toast.makeText(SearchActivity.this, R.string.playlist_create_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        builder.setTitle(R.string.newPlaylist);
        dialog = builder.create();
        // The layout is set on the built dialog, and the name field read by the Next handler lives
        // inside it.
        dialog.setView(layout);
        dialog.show();
    }

    private void openSdCardTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Opens the system picker for a document tree; the result comes back through
        // startActivityForResult with this request code.
        startActivityForResult(intent, 666);
    }

    private void showSdCardPermissionDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = layoutInflater.inflate(R.layout.dialog_sdcard_permission, null);
        ((TextView) dialogLayout.findViewById(R.id.description)).setText(R.string.sd_card_permission_text);
        ((ImageView) dialogLayout.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);

        // The help link row is filled in and shown only when the device language is "tr".
        if (Locale.getDefault().getLanguage().equals("tr")) {
            TextView linkView = (TextView) dialogLayout.findViewById(R.id.sdCardYoutubeLink);
            String text = getString(R.string.to_have_problem) + "<font color='#0091EA'>http://sdcard-help.example/guide</font>" + getString(R.string.click_to_link);
            linkView.setText(Html.fromHtml(text));
            linkView.setVisibility(View.VISIBLE);

            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failure to open the link, such as no app handling ACTION_VIEW, is logged
                    // instead of ending the app.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://sdcard-help.example/guide")));
                    } catch (Exception e) {
                        timber.log.Timber.w(e);
                    }
                }
            });
        }

        new AlertDialog.Builder(this)
                .setView(dialogLayout)
                .setTitle(R.string.sd_card_permission_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK opens the tree picker; Cancel only shows a toast.
                        openSdCardTree();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(SearchActivity.this, R.string.sd_card_permission_denied, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    private boolean needsSdCardPermission() {
        // Permission is needed only when no tree URI is stored under "sdcard_uri" and removable
        // storage is present.
        String sdCardTreeUri = preferences.getString("sdcard_uri", "");
        return sdCardTreeUri.isEmpty() && StorageChecker.hasRemovableStorage();
    }

    @Override
    public void shareSong(Song song) {
        if (song != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            // A file on the SD card with no stored grant shows the permission dialog instead of
            // sharing.
            if (StorageUtils.isOnSdCard(new File(song.getPath())) && needsSdCardPermission()) {
                showSdCardPermissionDialog();
            } else {
                if (StorageUtils.isOnSdCard(new File(song.getPath()))) {
                    // SD-card files are shared through a DocumentFile URI. If no DocumentFile is
                    // found, the list stays empty and nothing is shared.
                    DocumentFile documentFile = StorageUtils.getDocumentFile(new File(song.getPath()));
                    if (documentFile != null) {
                        uris.add(documentFile.getUri());
                    }

                    if (!uris.isEmpty()) {
                        shareUris(uris);
                    }
                } else {
                    // Other files go through FileProvider under this authority, which must match a
                    // provider declared for the app.
                    uris.add(FileProvider.getUriForFile(getApplicationContext(), "com.elmeno.app.musicplayergo.provider", new File(song.getPath())));
                    shareUris(uris);
                }
            }
        }
    }

    @Override
    public void onHistoryItemClick(String word) {
        // Tapping a history entry runs its text as a search again without saving another entry.
        searchPresenter.startSearch(word);
    }
}
