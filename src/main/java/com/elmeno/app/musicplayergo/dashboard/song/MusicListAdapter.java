/*
 * Shows a list of songs in a RecyclerView and keeps one row marked as playing by listening to an
 * RxBus. The constructor subscribes to the bus at once. A SongWrapper event clears the favorite
 * flag on the old playing row and sets it on the matching song in a background task, then redraws
 * both rows; a Toggle event redraws the playing row. onBindViewHolder fills each row and posts
 * ItemPair, NameHolder or SongViewState events when a row is tapped. setSongs swaps in and sorts a
 * new list, and unsubscribe ends the bus subscription.
 */
package com.elmeno.app.musicplayergo.dashboard.song;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.core.BackgroundTask;
import com.elmeno.app.musicplayergo.utils.DurationFormatter;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.SongSorter;
import com.elmeno.app.musicplayergo.utils.ThemeUtils;
import com.elmeno.app.musicplayergo.utils.events.ItemPair;
import com.elmeno.app.musicplayergo.utils.events.NameHolder;
import com.elmeno.app.musicplayergo.utils.events.SongViewState;
import com.elmeno.app.musicplayergo.utils.events.SongWrapper;
import com.elmeno.app.musicplayergo.utils.events.Toggle;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

  private RxBus bus;
  private List<Song> songs = new ArrayList<>();
  /**
   * Index of the row last marked as playing; it is -1 until a SongWrapper event matches a song in
   * the list.
   */
  private int playingPosition = -1;
  private Subscription subscription;
  /**
   * Last Toggle state seen; only a change to it causes a redraw.
   */
  private boolean shuffleEnabled = false;
  /**
   * Song count seen at the last SongWrapper event, used to shift playingPosition when the list
   * grows or shrinks; -1 until the first event.
   */
  private int previousSize = -1;
  private SharedPreferences preferences;
  private Context context;

  /**
   * Holds one row's views, bound by ButterKnife in the constructor; the lookups are optional, so
   * any field may be null.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.deleteFromPlaylistIcon)
    GMImageView deleteFromPlaylistIcon;

    @BindView(R.id.musicNumber)
    GMTextView musicNumber;

    @BindView(R.id.musicText)
    GMTextView musicText;

    @BindView(R.id.musicArtistText)
    GMTextView musicArtistText;

    @BindView(R.id.musicTimeText)
    GMTextView musicTimeText;


    @BindView(R.id.musicProperties)
    GMImageView musicProperties;


    @BindView(R.id.musicItem)
    RelativeLayout musicItem;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView attaches the row itself.
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_music_linear, parent, false);
    return new ViewHolder(itemView);
  }

  public MusicListAdapter(Context context, RxBus bus, int mode) {
    this.bus = bus;
    this.context = context;
    // Kept for setSongs, which reads the saved sort type from it.
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    int savedPlayingId = preferences.getInt("playingId", -1);
    Song s = new Song();
    s.setId(savedPlayingId);
    int p = songs.indexOf(s);
    if (p > 0) {
      songs.get(p).setFavorite(true);
    }
    subscribeToBus();
  }

  public MusicListAdapter(Context context, RxBus bus) {
    this(context, bus, 0);

  }

  /**
   * Subscription work runs on the io scheduler while delivery goes to the main thread, so the
   * handler below may call notifyItemChanged directly; the Subscription is kept for unsubscribe.
   */
  public void subscribeToBus() {
    subscription = bus.observe().subscribeOn(Schedulers.io())
        // A played song posts more events at once than observeOn holds by default.
        .onBackpressureBuffer()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Object>() {
          @Override public void call(final Object event) {
            if (event instanceof SongWrapper) {
              // The search and flag changes run on BackgroundTask.EXECUTOR; publishProgress hands
              // each changed index to onProgressUpdate, which redraws that row.
              new BackgroundTask<Void, Integer, Void>() {
                @Override protected Void doInBackground(Void... params) {
                  // One list throughout, though setSongs may replace the field meanwhile.
                  final List<Song> songs = MusicListAdapter.this.songs;
                  if (previousSize < 0) {
                    previousSize = songs.size();
                  }
                  // the list size changed since the last event, so shift the stored position
                  if (previousSize != songs.size()) {
                    // Example: with playingPosition 7, previousSize 10 and a new size of 8, the
                    // result is 7 - (10 - 8) = 5; growing from 8 back to 10 gives 5 + 2 = 7. The
                    // shift assumes the songs were added or removed before the playing row.
                    playingPosition = playingPosition - (previousSize - songs.size());
                    previousSize = songs.size();
                  }
                  // The old mark is cleared and its row redrawn before the new song is looked up.
                  if (playingPosition >= 0) {
                    songs.get(playingPosition).setFavorite(false);
                    publishProgress(playingPosition);
                  }
                  int p = songs.indexOf(((SongWrapper) event).getSong());
                  // When the song is not in this list, p is -1 and playingPosition keeps its old
                  // value, although that row's mark was already cleared above.
                  if (p >= 0) {
                    songs.get(p).setFavorite(true);
                    publishProgress(p);
                    playingPosition = p;
                  }
                  return null;
                }

                @Override protected void onProgressUpdate(Integer... result) {
                  super.onProgressUpdate(result);
                  // result[0] is the single index passed by each publishProgress call.
                  MusicListAdapter.this.notifyItemChanged(result[0]);
                }
              }.executeOnExecutor(BackgroundTask.EXECUTOR);
            } else if (event instanceof Toggle) {
              // Only a changed state causes a redraw, and only of the playing row.
              if (shuffleEnabled != ((Toggle) event).enabled) {
                shuffleEnabled = ((Toggle) event).enabled;
                MusicListAdapter.this.notifyItemChanged(playingPosition);
              }
            }
          }
        });
  }

  /**
   * Fills the row at position from songs: the main text gets the artist, the second line the
   * album, the number is one-based (position 0 shows "1. ") and the duration goes through
   * DurationFormatter.
   */
  @Override public void onBindViewHolder(ViewHolder holder, final int position) {
    final Song song = songs.get(position);
    if (holder.musicText != null) holder.musicText.setText(song.getArtist());
    if (holder.musicArtistText != null) holder.musicArtistText.setText(song.getAlbum());
    if (holder.musicNumber != null) holder.musicNumber.setText(String.valueOf(position + 1) + ". ");
    if (holder.musicTimeText != null) holder.musicTimeText.setText(DurationFormatter.format(song.getDuration()));
    // The click captures position and song as they were at bind time. It builds a PlayQueue over
    // the whole current list starting at that index, then posts the ItemPair before the
    // NameHolder.
    if (holder.musicItem != null) {
      holder.musicItem.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          PlayQueue queue = new PlayQueue();
          queue.setItemsAndIndex(songs, position);
          bus.post(new ItemPair(queue, song, position));
          bus.post(new NameHolder(song.getArtist()));
        }
      });
    }
    // Text colour is set only above Lollipop: accent for the playing row when its song is flagged,
    // and secondary text for every other row, so recycled views lose the accent.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      if (song.isFavorite() && playingPosition == position) {
        holder.musicText.setTextColor(ThemeUtils.getThemeColor(R.attr.colorAccent, context));
      }
      if (playingPosition != position) {
        holder.musicText.setTextColor(ThemeUtils.getThemeColor(R.attr.secondaryText, context));
      }
    }
    // Posts a SongViewState carrying the tapped view, for the song's options.
    holder.musicProperties.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        bus.post(new SongViewState(song, v, false));
      }
    });
  }

  /**
   * Every position reports its own view type, so RecyclerView reuses a holder only for the same
   * position; onCreateViewHolder ignores the type and inflates the same layout.
   */
  @Override public int getItemViewType(int position) {
    return position;
  }

  @Override public int getItemCount() {
    return songs.size();
  }

  /**
   * Returns the adapter's own list rather than a copy, so sorting it in place, as SonglistFragment
   * does, changes what the adapter shows after a notify.
   */
  public List<Song> getSongs() {
    return songs;
  }

  /**
   * Keeps the given list itself and sorts it in place by the saved sortType, or -1 when none is
   * saved, before redrawing everything; playingPosition and previousSize are not reset here.
   */
  public void setSongs(List<Song> songs) {
    this.songs = songs;
    SongSorter.sortSongs(songs, preferences.getInt("sortType", -1));
    notifyDataSetChanged();
  }

  /**
   * Marks songs by id: the song with a matching id gets the flag and any other flagged song loses
   * it. No rows are notified here.
   */
  public void setPlayingSong(Song currentPlayingSong) {
    for (Song s : songs) {
      if (currentPlayingSong.getId() == s.getId()) {
        s.setFavorite(true);
      } else if (s.isFavorite()) {
        s.setFavorite(false);
      }
    }
  }

  /**
   * Does nothing when no subscription exists; otherwise it stops bus delivery to this adapter.
   */
  public void unsubscribe() {
    if (subscription != null) {
      subscription.unsubscribe();
    }
  }

  /**
   * The fast-scroll bubble shows the artist's first character; substring(0, 1) needs an artist of
   * at least one character.
   */
  @Override
  public String getSectionName(int position) {
    return songs.get(position).getArtist().substring(0, 1);
  }
}
