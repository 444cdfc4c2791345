/*
 * Lists recently listened entries, and each row shows an icon chosen by the entry's type next to
 * the entry's name. onCreateViewHolder and onBindViewHolder delegate to the public create and bind
 * helpers. Each ViewHolder registers itself as its row's click listener. A tap forwards the row's
 * displayed text to the HistoryClickListener given at construction.
 */
package com.elmeno.app.musicplayergo.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.db.RecentlyListened;
import com.elmeno.app.musicplayergo.utils.listeners.HistoryClickListener;
import com.elmeno.app.musicplayergo.utils.IconResolver;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private List<RecentlyListened> history;
    private HistoryClickListener listener;
    private Context context;


    public SearchHistoryAdapter(List<RecentlyListened> history,
                                HistoryClickListener listener, Context context) {
        this.listener = listener;
        this.history = history;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHistoryViewHolder only builds ViewHolder instances.
        bindHistoryViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_search, parent, false);
        return new ViewHolder(view);
    }

    public void bindHistoryViewHolder(ViewHolder holder, int position) {

        // The position indexes the history list directly, since this list has no header rows.
        RecentlyListened recentlyListened = history.get(position);
        // The type selects the icon that IconResolver returns.
        holder.searchIcon.setImageResource(IconResolver.getIcon(recentlyListened.getType()));
        holder.searchText.setText(recentlyListened.getName());
    }

    @Override
    public int getItemCount() {
        // The list is stored as passed, not copied, so changes to it show up here once the adapter
        // is notified.
        return history.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.searchIcon)
        GMImageView searchIcon;
        @BindView(R.id.searchText)
        GMTextView searchText;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is registered once per holder, so each tap reads the current adapter
            // position instead of one captured at bind time.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // A tap while the list is being changed has no position in history and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RecentlyListened recentlyListened = history.get(getAdapterPosition());
            // The listener receives the displayed name, which bindHistoryViewHolder set from the
            // entry, not the RecentlyListened entry itself.
            listener.onHistoryItemClick(searchText.getText().toString());
        }
    }
}
