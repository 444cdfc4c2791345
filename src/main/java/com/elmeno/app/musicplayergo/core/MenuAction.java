package com.elmeno.app.musicplayergo.core;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.ItemView;
import com.elmeno.app.musicplayergo.utils.events.QueryHolder;
import com.elmeno.app.musicplayergo.utils.events.SongViewState;
import com.elmeno.app.musicplayergo.utils.events.ViewGroupInfo;

import rx.functions.Action1;

/**
 * An item of the popup menu that a song, folder or playlist row opens. Each action listens on the
 * bus for the event that opens the menu (SongViewState, ItemView, or ViewGroupInfo at position 0),
 * keeps that row's item and is enabled when it applies to it; the menu shows the enabled actions.
 * execute() posts a QueryHolder with the action's title string id as its type and the kept item,
 * which the owner's handler switches on.
 */
public abstract class MenuAction {

    protected final RxBus eventBus;
    protected Parcelable item;
    private boolean enabled;
    private boolean selectionMode;

    protected MenuAction(RxBus eventBus) {
        this.eventBus = eventBus;
        // The owner makes its actions before it subscribes itself, so the actions see a row
        // event before the owner builds the menu from them.
        eventBus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                onEvent(event);
            }
        });
    }

    protected void onEvent(Object event) {
        Parcelable target;
        if (event instanceof SongViewState) {
            target = ((SongViewState) event).getSong();
        } else if (event instanceof ItemView) {
            target = ((ItemView) event).getInfo();
        } else if (event instanceof ViewGroupInfo && ((ViewGroupInfo) event).getPosition() == 0) {
            target = ((ViewGroupInfo) event).getGroup();
        } else {
            return;
        }
        // While its owner's screen is in the background, the owner opens no menu and the
        // action keeps the item of its own screen.
        if (!selectionMode) {
            item = target;
            enabled = appliesTo(target);
        }
    }

    /**
     * Whether the action belongs in the menu of a row showing this item.
     */
    protected abstract boolean appliesTo(Parcelable item);

    /**
     * The string id of the menu title, which is also the QueryHolder type the handlers expect.
     */
    public abstract int getTitle();

    public abstract int getIcon();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * On while the owner's screen is in the background.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void execute() {
        if (item instanceof Song) {
            eventBus.post(new QueryHolder(getTitle(), (Song) item));
        } else if (item instanceof Playlist) {
            eventBus.post(new QueryHolder(getTitle(), (Playlist) item));
        } else if (item instanceof Album) {
            eventBus.post(new QueryHolder(getTitle(), (Album) item));
        }
    }
}
