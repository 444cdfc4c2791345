package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows a loading view until data comes and an empty view when the data is
 * empty. Data has come once an adapter is set and it either holds items or an empty view is set:
 * callers set the empty view when their data arrives, or before they set the adapter that brings
 * it.
 */
public class GMRecyclerView extends RecyclerView {

    private View emptyView;
    private View loadingView;

    /**
     * Any change to the adapter's items may make the list empty or not, so each one updates the
     * two views.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateViews();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateViews();
        }
    };

    public GMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateViews();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateViews();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        updateViews();
    }

    private void updateViews() {
        Adapter adapter = getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        boolean loading = adapter == null || (empty && emptyView == null);
        if (loadingView != null) {
            loadingView.setVisibility(loading ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty && !loading ? VISIBLE : GONE);
        }
    }
}
