/*
 * Shows the dashboard's playlist list and its create-playlist buttons. onCreateView binds the
 * views, injects the presenter and the RxBus, wires the clicks, subscribes to the bus and asks the
 * presenter to load playlists. Each list delivered to onEvent builds a new PlaylistAdapter,
 * toggles the empty view and the floating button, and saves the row count to the default shared
 * preferences. Separator and Divider events from the bus move the floating button to fixed dp
 * margins, and onResume reapplies that placement once a Separator has been seen.
 */
package com.elmeno.app.musicplayergo.dashboard.playlist;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.base.BaseMusicActivity;
import com.elmeno.app.musicplayergo.dashboard.di.DaggerDashboardComponent;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardCallbacks;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardModule;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardPresenter;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.Divider;
import com.elmeno.app.musicplayergo.utils.events.Separator;
import com.elmeno.app.musicplayergo.utils.ui.DpConverter;
import com.elmeno.app.musicplayergo.utils.ui.GMButton;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class PlaylistFragment extends DashboardCallbacks implements View.OnClickListener {
    @BindView(R.id.coordinatorLayout)
    RelativeLayout coordinatorLayout;
    @BindView(R.id.playlistFloatingAction)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.playlistRecycler)
    RecyclerView playlistRecycler;
    @BindView(R.id.createPlayListButton)
    GMButton createPlayListButton;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    private Unbinder unbinder;
    /**
     * Filled by injection in onCreateView; the null checks in refresh and onDestroy cover a
     * fragment that never made a view.
     */
    DashboardPresenter presenter;
    /**
     * Source of the Separator and Divider events, and the bus handed to each adapter for row taps.
     */
    RxBus actionHandler;

    /**
     * Holds the one bus subscription that initViews opens; onResume() keeps it and onDestroy
     * ends it.
     */
    private List<Subscription> subscriptions;
    /**
     * Set in initViews; onEvent writes the playlist count through it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Replaced on every onEvent; onLibraryChanged treats a non-null value as a sign that a list
     * has already arrived.
     */
    private RecyclerView.Adapter adapter = null;

    /**
     * Set once a Separator has arrived, so onResume() reapplies the button placement after resume.
     */
    private boolean hasBottomMargin = false;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    public PlaylistFragment() {
        // Created in the constructor so it outlives each view, and subscribeToEvents sees any
        // earlier subscription.
        subscriptions = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, v);

        DaggerDashboardComponent.builder().
                appComponent(MusicPlayerApplication.getAppComponent()).
                dashboardModule(new DashboardModule(this)).
                build().
                inject(this);
        // initViews needs both the bound views and the injected actionHandler, so it must follow
        // both steps.
        initViews();
        presenter.observeEvents();
        // Observing starts before refresh() asks for the first load.
        refresh();
        return v;
    }

    @Override
    public void onResume() {
        // Returns at once when the bus subscription already exists, which is the case after
        // initViews.
        subscribeToEvents();
        // Placement is only reapplied once a Separator has set hasBottomMargin; otherwise the
        // button keeps its current layout params.
        if (floatingActionButton != null && hasBottomMargin) {
            positionFloatingAction();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.unsubscribeAll();
        // Bus subscriptions end here rather than in onDestroyView, so one subscription spans all
        // views of the fragment.
        for (Subscription subscription : subscriptions)
            subscription.unsubscribe();
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }


    public void initViews() {
        // Both buttons share onClick, which tells them apart by view id.
        floatingActionButton.setOnClickListener(this);
        createPlayListButton.setOnClickListener(this);
        subscribeToEvents();
        // Default preferences for the activity's context, used later by onEvent.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    public void positionFloatingAction() {
        // The new params replace the button's old ones, so any rule or margin from the layout is
        // dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels for this device through DpConverter, in
        // left, top, right, bottom order.
        params.setMargins(DpConverter.dpToPx(288f, getContext())/*left*/, DpConverter.dpToPx(400f, getContext())/*top*/, DpConverter.dpToPx(16f, getContext())/*right*/, DpConverter.dpToPx(40f, getContext())/*bottom*/);
        floatingActionButton.setLayoutParams(params);
    }

    private void subscribeToEvents() {
        // One handler serves every view and resume of this fragment.
        if (!subscriptions.isEmpty())
            return;
        subscriptions.add(actionHandler.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // A Separator records that the bottom margin is in use, and moves both the button
                // and the list when the view exists.
                if (o instanceof Separator) {
                    hasBottomMargin = true;
                    if (playlistRecycler != null) {
                        positionFloatingAction();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playlistRecycler.getLayoutParams();
                        // The list gets a bottom margin of 140 raw pixels, set on its existing
                        // params object.
                        params.setMargins(0, 0, 0, 140);
                    }
                }
                // A Divider only repositions the button and leaves hasBottomMargin as it is.
                if (o instanceof Divider) {
                    if (floatingActionButton != null)
                        positionFloatingAction();
                }
            }
        })
        );
    }

    @Override
    public void onEvent(Object object) {
        // The cast checks only the List type; each element is cast when iterated just below, so a
        // wrong element type throws there.
        final List<Playlist> items = (List<Playlist>) object;
        List<Playlist> localPlaylist = new ArrayList<>();
        List<Playlist> serverPlaylist = new ArrayList<>();
        for (Playlist playlist : items) {
            if (playlist.isLocal())
                localPlaylist.add(playlist);
            else
                serverPlaylist.add(playlist);
        }

        // An empty list shows the empty view and hides the floating button; a non-empty one does
        // the reverse.
        if (items.size() != 0) {
            emptyView.setVisibility(View.GONE);
            floatingActionButton.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            floatingActionButton.setVisibility(View.GONE);
        }
        // A fresh adapter and layout manager are built for every list delivered.
        adapter = new PlaylistAdapter(getContext(), items, actionHandler);
        android.support.v7.widget.RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        playlistRecycler.setLayoutManager(layoutManager);
        playlistRecycler.setAdapter(adapter);
        // Tells RecyclerView that changes to the items do not change the list's own size.
        playlistRecycler.setHasFixedSize(true);
        int size = adapter.getItemCount();
        // Stores the row count, equal to items.size(), under playlistCount; apply() writes it in
        // the background.
        sharedPreferences.edit().putInt("playlistCount", size).apply();
    }

    @Override
    public void onLibraryChanged() {
        // Reloads only once a list has arrived, since adapter stays null until the first onEvent.
        if (adapter != null)
            presenter.loadPlaylists();
    }

    @Override
    public void showSong(Playlist playlist) {
        // Any call reloads the full list through refresh().
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Both ids open the same new-playlist dialog; the host activity must be a
        // BaseMusicActivity or the cast throws.
        if (v.getId() == R.id.playlistFloatingAction) {
            ((BaseMusicActivity) getActivity()).createNewPlaylistDialog();
        } else if (v.getId() == R.id.createPlayListButton) {
            ((BaseMusicActivity) getActivity()).createNewPlaylistDialog();
        }
    }

    @Override
    public void refresh() {
        if (presenter != null)
            presenter.loadPlaylists();
    }

    @Override
    public void onDestroyView() {
        if (playlistRecycler != null) {
            // Detaching the adapter lets the RecyclerView release its holders and its hold on the
            // adapter.
            playlistRecycler.setAdapter(null);
        }
        // The next view injects a presenter of its own.
        presenter.unsubscribeAll();
        super.onDestroyView();
    }
}
