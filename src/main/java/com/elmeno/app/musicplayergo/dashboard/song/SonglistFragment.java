/*
 * Shows the full song list in a fast-scroll RecyclerView and reacts to bus events about the player
 * bar. onCreateView binds the views with ButterKnife and injects the bus, database and presenter
 * through a Dagger component. initialize then builds the adapter, starts the presenter's event
 * handling, asks for mode 0 and subscribes to the bus. Loaded songs arrive through onEvent, which
 * hands them to the adapter and switches the empty view and play button. Separator and Divider
 * events mark the player as visible and change layout margins, and onDestroyView and onDestroy
 * unsubscribe everything.
 */
package com.elmeno.app.musicplayergo.dashboard.song;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.dashboard.di.DaggerDashboardComponent;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardCallbacks;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardModule;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardPresenter;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.search.SearchActivity;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.SongQueueHelper;
import com.elmeno.app.musicplayergo.utils.SongSorter;
import com.elmeno.app.musicplayergo.utils.events.Divider;
import com.elmeno.app.musicplayergo.utils.events.ItemPair;
import com.elmeno.app.musicplayergo.utils.events.Separator;
import com.elmeno.app.musicplayergo.utils.ui.DpConverter;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SonglistFragment extends DashboardCallbacks {

  @BindView(R.id.songRecyclerView)
  FastScrollRecyclerView songRecyclerView;

  @BindView(R.id.emptyView)
  LinearLayout emptyView;

  @BindView(R.id.loadingView)
  LinearLayout loadingView;

  @BindView(R.id.parentLayout)
  FrameLayout parentLayout;

  @BindView(R.id.mainSort)
  LinearLayout mainSort;

  @BindView(R.id.songHeaderLayout)
  RelativeLayout songHeaderLayout;

  @BindView(R.id.playFab)
  FloatingActionButton playFab;

  @BindView(R.id.search_hint)
  GMTextView searchHint;

  @BindView(R.id.searchImg)
  GMImageView searchImg;

  @Inject
  RxBus bus;
  @Inject
  DaoSession database;

  @Inject
  DashboardPresenter presenter;

  /**
   * Set from the adapter's list when sorting; it is the same list object, not a copy.
   */
  List<Song> songs;

  private SharedPreferences preferences;
  private Unbinder unbinder;
  private MusicListAdapter adapter = null;
  private MusicListAdapter secondaryAdapter = null;
  private List<Subscription> subscriptions = new ArrayList<>();
  /**
   * Set by a Separator or Divider event and never reset in this class; while it is true, onEvent
   * keeps the play button hidden.
   */
  private boolean playerVisible = false;

  public static SonglistFragment newInstance() {
    return new SonglistFragment();
  }

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {

    // Binding must come before initialize, because initialize touches the bound views.
    View view = inflater.inflate(R.layout.fragment_song, container, false);
    unbinder = ButterKnife.bind(this, view);
    // A new component is built on every view creation, with this fragment handed to
    // DashboardModule.
    DaggerDashboardComponent
        .builder()
        .appComponent(MusicPlayerApplication.getAppComponent())
        .dashboardModule(new DashboardModule(this))
        .build()
        .inject(this);

    initialize();


    setupClickListeners();
    return view;
  }

  /**
   * Both the search hint and the search icon open SearchActivity; the sort row opens the sort
   * dialog.
   */
  private void setupClickListeners() {
    mainSort.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        showSortDialog();
      }
    });

    searchHint.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        SonglistFragment.this.startActivity(new Intent(getActivity(), SearchActivity.class));

      }
    });
    searchImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        SonglistFragment.this.startActivity(new Intent(getActivity(), SearchActivity.class));
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * The dialog preselects presenter.getSortType(). A choice sorts the adapter's own list in place,
   * redraws it and stores the index through the presenter; without an adapter the choice is
   * ignored.
   */
  private void showSortDialog() {
    new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
        .title(R.string.sort)
        .items(R.array.sortType)
        .titleColor(getResources().getColor(R.color.colorAccent))
        .backgroundColorAttr(R.attr.dialogBackground)
        .itemsCallbackSingleChoice(
            presenter.getSortType(),
            new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
              @Override
              public boolean onSelection(
                  com.afollestad.materialdialogs.MaterialDialog dialog, View view, int which,
                  CharSequence text) {
                if (adapter != null) {
                  songs = adapter.getSongs();
                  SongSorter.sortSongs(songs, which);
                  adapter.notifyDataSetChanged();
                  presenter.setSortType(which);
                }
                return true;
              }
            })
        .negativeText(R.string.cancel)
        .positiveText(R.string.sort)
        .show();
  }

  /**
   * Every subscription is kept in a list; onDestroyView unsubscribes them.
   */
  private void subscribeToEvents() {
    // No scheduler is given, so the handler runs on whatever thread posts to the bus.
    subscriptions.add(bus.observe()
        .subscribe(new Action1<Object>() {
          @Override
          public void call(Object o) {
            // Separator hides the play button, sets a 140-pixel bottom margin on the recycler and
            // replaces parentLayout's params; the null checks skip the view work once the views
            // are unbound.
            if (o instanceof Separator) {
              playerVisible = true;
              if (playFab != null) {
                adjustLayoutMargins();
                playFab.setVisibility(View.GONE);
              }
              if (parentLayout != null) {
                ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) songRecyclerView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 140);
                adjustLayoutMargins();
              }
            }
            // Divider does the same work behind the play-button check alone; here
            // adjustLayoutMargins runs before the recycler margin is set.
            if (o instanceof Divider) {
              playerVisible = true;
              if (playFab != null) {
                adjustLayoutMargins();
                ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) songRecyclerView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 140);
              }
            }
          }
        }));
  }

  /**
   * Gives parentLayout new match-parent RelativeLayout params with a 32 dp top margin and a -1 dp
   * bottom margin, converted to pixels by DpConverter, and hides the play button; parentLayout
   * must be bound when this runs.
   */
  public void adjustLayoutMargins() {
    ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    if (playFab != null) playFab.setVisibility(View.GONE);
    lp.setMargins(DpConverter.dpToPx(0f, getContext()), DpConverter.dpToPx(32f, getContext()),
        DpConverter.dpToPx(0f, getContext()),
        DpConverter.dpToPx(-1f, getContext()));
    parentLayout.setLayoutParams(lp);
  }

  /**
   * Needs bound views and injected fields, so it runs at the end of onCreateView.
   */
  public void initialize() {
    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    setupRecyclerView();
    // Queues every song the adapter holds from index 0, saves that queue to the database and posts
    // it with its first item; onEvent hides this button when nothing loads, so get(0) has an item
    // to return.
    playFab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PlayQueue queue = new PlayQueue();
        queue.insertSongs(adapter.getSongs(), 0);
        SongQueueHelper.saveSongQueue(database.getSongQueueDao(), queue.getItems());
        bus.post(new ItemPair(queue, queue.getItems().get(0)));
      }
    });
    // Events are observed before the refresh, so the load that setMode triggers reaches
    // onEvent.
    presenter.observeEvents();
    refresh();
    subscribeToEvents();
  }

  /**
   * setHasFixedSize tells the recycler that adapter changes do not alter its own size, so item
   * changes need no relayout of the list view.
   */
  private void setupRecyclerView() {
    adapter = new MusicListAdapter(getContext(), bus);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setAutoMeasureEnabled(true);
    songRecyclerView.setLayoutManager(layoutManager);
    songRecyclerView.setAdapter(adapter);
    songRecyclerView.setHasFixedSize(true);
  }

  /**
   * Repeats the adapter and presenter unsubscribes from onDestroyView, then unbinds the views;
   * ButterKnife's unbind throws once the bindings are cleared, so it may run only once per bind.
   */
  @Override public void onDestroy() {
    if (adapter != null) {
      adapter.unsubscribe();
    }
    if (secondaryAdapter != null) {
      secondaryAdapter.unsubscribe();
    }
    if (presenter != null) {
      presenter.unsubscribeAll();
    }
    if (unbinder != null) {
      unbinder.unbind();
    }
    super.onDestroy();
  }


  /**
   * The event is cast unchecked to a song list; an object that is not a List throws
   * ClassCastException.
   */
  @Override public void onEvent(Object o) {
    List<Song> syncData = (List<Song>) o;
    adapter.setSongs(syncData);
    // An empty result shows the empty view and hides the FAB; otherwise the empty view hides and
    // the FAB shows only while no player bar is visible.
    emptyView.setVisibility(View.GONE);
    if (syncData.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      playFab.setVisibility(View.GONE);
    } else if (!playerVisible) {
      playFab.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Asks the presenter for mode 0; nothing happens before injection has set the presenter.
   */
  @Override public void refresh() {
    if (presenter != null) {
      presenter.setMode(0);
    }
  }

  @Override public void onDestroyView() {
    // Detaching the adapter lets the recycler let go of it when the view goes away; the next view
    // subscribes a new adapter, presenter and handler of its own.
    songRecyclerView.setAdapter(null);
    adapter.unsubscribe();
    presenter.unsubscribeAll();
    // Stops each subscription made by subscribeToEvents; the list keeps its entries afterwards.
    for (Subscription subscription : subscriptions) subscription.unsubscribe();
    super.onDestroyView();
  }
}
