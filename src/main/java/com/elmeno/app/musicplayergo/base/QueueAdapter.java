/*
 * Shows the play queue, one row per song with artist and album text, a duration and a drag handle.
 * It marks the playing row by reusing each song's favorite flag. The marker is set first from the
 * playingId preference and is then moved by subscribeToEvents whenever a SongWrapper arrives on
 * the bus; the constructor starts that subscription itself. Row taps post events back onto the
 * same bus. Drags reorder the shared list through onItemMove, which also sets changed. Call
 * unsubscribe when the adapter is no longer used so the bus subscription ends.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.BackgroundTask;
import com.elmeno.app.musicplayergo.core.ItemMoveListener;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.DurationFormatter;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.ThemeUtils;
import com.elmeno.app.musicplayergo.utils.drag.DragListener;
import com.elmeno.app.musicplayergo.utils.events.NameHolder;
import com.elmeno.app.musicplayergo.utils.events.RangeList;
import com.elmeno.app.musicplayergo.utils.events.SongContainer;
import com.elmeno.app.musicplayergo.utils.events.SongWrapper;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;
import com.elmeno.library.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> implements ItemMoveListener {

    private List<Song> songs;
    private Song currentSong;
    private Context context;
    private rx.Subscription subscription;
    private RxBus eventBus;
    private DragListener dragListener;
    private final SharedPreferences preferences;
    /**
     * Position of the marked row: first the playing song's from the playingId preference, then
     * the one whose flag the last SongWrapper event set, moved along by drags; -1 while no row is
     * marked.
     */
    private int playingIndex = -1;
    /**
     * Result of the last event's lookup: -1 when the event's song is not in the queue, 0 before
     * any event.
     */
    private int currentIndex;
    /**
     * Set by every successful onItemMove and cleared only through setChanged.
     */
    private boolean changed;
    /**
     * Songs whose flags each event clears; the list starts empty.
     */
    private List<Song> pendingSongs;

    public QueueAdapter(List<Song> songs, Context context, RxBus eventBus, DragListener dragListener) {
        this.dragListener = dragListener;
        this.songs = songs;
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored id is matched by building a Song that carries only that id and letting
        // indexOf compare it through Song equality. A result of -1 leaves every flag
        // unchanged.
        int playingId = preferences.getInt("playingId", -1);
        Song playingSong = new Song();
        playingSong.setId(playingId);
        int index = this.songs.indexOf(playingSong);
        if (index >= 0) {
            this.songs.get(index).setFavorite(true);
            playingIndex = index;
        }

        this.eventBus = eventBus;
        pendingSongs = new ArrayList<>();
        // Listening starts at construction and lasts until unsubscribe.
        subscribeToEvents();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void subscribeToEvents() {
        subscription = eventBus.observe().subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(final Object event) {
                if (event instanceof SongWrapper) {
                    new BackgroundTask<Void, Integer, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Unmark the previously playing song, then mark the new one
                            int index = songs.indexOf(((SongWrapper) event).getSong());
                            // Example: with the marker at 2 and the event's song at 5, row 2 is
                            // cleared and refreshed, then row 5 is set and refreshed, and
                            // playingIndex becomes 5. The size check keeps a shorter queue from
                            // being indexed with an old playingIndex.
                            if (playingIndex >= 0 && playingIndex < songs.size()) {
                                songs.get(playingIndex).setFavorite(false);
                                publishProgress(playingIndex);
                            } else if (index >= 0) {
                                songs.get(index).setFavorite(false);
                                publishProgress(index);
                            }

                            for (Song pending : pendingSongs) {
                                int pendingIndex = songs.indexOf(pending);
                                if (ListUtils.isValidIndex(songs, pendingIndex)) {
                                    songs.get(pendingIndex).setFavorite(false);
                                }
                                publishProgress(pendingIndex);
                            }

                            // If the event's song is not in the queue, currentIndex becomes -1,
                            // the old marker stays cleared and playingIndex keeps its old value.
                            currentIndex = songs.indexOf(((SongWrapper) event).getSong());
                            if (currentIndex >= 0) {
                                currentSong = songs.get(currentIndex);

                                currentSong.setFavorite(true);

                                publishProgress(currentIndex);
                                playingIndex = currentIndex;

                            }
                            return null;
                        }

                        @Override
                        protected void onProgressUpdate(Integer... values) {
                            super.onProgressUpdate(values);
                            // Each index given to publishProgress refreshes only that row, so only
                            // the rows whose marker changed are rebound.
                            QueueAdapter.this.notifyItemChanged(values[0]);
                        }
                    }.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);

                }
            }
        });

    }

    /**
     * Empties the list shared with the caller in place and redraws every row. playingIndex is not
     * reset.
     */
    public void clearQueue() {
        if (songs != null) {
            songs.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ViewHolder boundHolder = holder;
        final Song song = songs.get(position);
        holder.musicText.setText(song.getArtist());
        holder.musicArtistText.setText(song.getAlbum());

        // The duration is written only when the holder has a time view.
        if (holder.musicTimeText != null) {
            holder.musicTimeText.setText(DurationFormatter.format(song.getDuration()));
        }
        holder.musicItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap posts the song as a SongContainer and then its artist as a NameHolder,
                // both on the shared bus.
                eventBus.post(new SongContainer(song));
                eventBus.post(new NameHolder(song.getArtist()));
            }
        });


        // Colors change only on API levels above LOLLIPOP. The accent goes on the flagged row at
        // playingIndex, and secondaryText goes on every other row, which overwrites any color a
        // recycled view still carries.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (song.isFavorite() && playingIndex == position) {
                holder.musicText.setTextColor(ThemeUtils.getThemeColor(R.attr.colorAccent, context));
            }
            if (playingIndex != position) {
                holder.musicText.setTextColor(ThemeUtils.getThemeColor(R.attr.secondaryText, context));
            }
        }
        holder.dragImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Start dragging as soon as the handle is pressed
                if (android.support.v4.view.MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.startDrag(boundHolder);
                }

                // Returning false leaves the touch unconsumed, so the view's other touch handling
                // still runs.
                return false;
            }
        });

    }

    /**
     * Ends the bus subscription and drops the drag listener. The subscription field keeps its
     * reference, so a second call unsubscribes the same object again.
     */
    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (dragListener != null) {
            dragListener = null;
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.musicText)
        GMTextView musicText;
        @BindView(R.id.musicArtistText)
        GMTextView musicArtistText;
        @BindView(R.id.musicTimeText)
        GMTextView musicTimeText;
        @BindView(R.id.musicItem)
        RelativeLayout musicItem;
        @BindView(R.id.dragImage)
        GMImageView dragImage;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(songs, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(songs, i, i - 1);
                }
            }
            // The marked row moves with the drag; each row it passes shifts one place toward where
            // it was.
            if (playingIndex == fromPosition) {
                playingIndex = toPosition;
            } else if (fromPosition < playingIndex && playingIndex <= toPosition) {
                playingIndex--;
            } else if (toPosition <= playingIndex && playingIndex < fromPosition) {
                playingIndex++;
            }

            // The RecyclerView is notified only after the list has changed, so its animation
            // matches the data.
            notifyItemMoved(fromPosition, toPosition);

            // Bus listeners get the whole reordered list along with both positions.
            eventBus.post(new RangeList(songs, fromPosition, toPosition));
            changed = true;
            return true;
        } catch (Exception p) {
            timber.log.Timber.e(p);
            return false;
        }
    }

}
