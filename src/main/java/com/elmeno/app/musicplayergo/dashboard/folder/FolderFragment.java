/*
 * Shows the dashboard's folder list. onCreateView inflates the layout, binds the views, and fills
 * presenter and actionHandler through the dashboard component. It then starts observing presenter
 * events and asks the presenter for mode 2. Lists delivered to onEvent create or refresh the
 * FolderAdapter. onDestroyView lets go of the adapter so the next view builds its own, and
 * onDestroy ends presenter subscriptions and clears the view bindings.
 */
package com.elmeno.app.musicplayergo.dashboard.folder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.dashboard.di.DaggerDashboardComponent;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardCallbacks;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardModule;
import com.elmeno.app.musicplayergo.dashboard.di.DashboardPresenter;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.ui.GMRecyclerView;

import java.util.List;

public class FolderFragment extends DashboardCallbacks {
    @BindView(R.id.folderRecycler)
    GMRecyclerView folderRecycler;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.loadingView)
    LinearLayout loadingView;
    private Unbinder unbinder;
    private View rootView;

    /**
     * Set during injection in onCreateView, so it is null before then; refresh() and onDestroy()
     * check for that.
     */
    DashboardPresenter presenter;
    /**
     * Bus handed to the adapter, which posts row click events on it.
     */
    RxBus actionHandler;

    private FolderAdapter adapter = null;

    public static FolderFragment newInstance() {
        return new FolderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_folder, container, false);
        // Views must be bound before initViews, which uses folderRecycler and the empty and
        // loading views.
        unbinder = ButterKnife.bind(this, rootView);

        DaggerDashboardComponent.builder().
                appComponent(MusicPlayerApplication.getAppComponent()).
                dashboardModule(new DashboardModule(this)).
                build().
                inject(this);
        // Must follow injection, because initViews calls presenter.observeEvents() without a null
        // check.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both guards cover a fragment destroyed without onCreateView having run.
        if (presenter != null)
            presenter.unsubscribeAll();
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    public void initViews() {
        presenter.observeEvents();
        folderRecycler.setEmptyView(emptyView);
        folderRecycler.setLoadingView(loadingView);
        refresh();
    }

    @Override
    public void refresh() {
        if (presenter != null)
            presenter.setMode(2);
    }

    @Override
    public void onEvent(Object object) {
        // The cast checks only that the payload is a List; element types are not checked here, so
        // a wrong element fails later when bindItem reads it as an Album.
        final List<Album> items = (List<Album>) object;
        // The adapter and layout manager are built on a view's first delivery only; later lists
        // just replace the items.
        if (adapter == null) {
            adapter = new FolderAdapter(items, getContext(), actionHandler);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // Auto-measure lets the list size itself to its content.
            layoutManager.setAutoMeasureEnabled(true);
            folderRecycler.setLayoutManager(layoutManager);
            folderRecycler.setAdapter(adapter);
        } else
            adapter.setItems(items);
    }

    /**
     * The next view gets a new adapter and presenter, so this view's are let go here.
     */
    @Override
    public void onDestroyView() {
        folderRecycler.setAdapter(null);
        // Nulling adapter makes the next view's first onEvent take the creation branch.
        adapter = null;
        presenter.unsubscribeAll();
        rootView = null;
        super.onDestroyView();
    }
}
