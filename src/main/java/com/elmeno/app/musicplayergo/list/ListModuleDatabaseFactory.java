/*
 * Wraps a ListModule as a Dagger factory so the graph can ask it for a ListMusicView; get() and
 * provideView() both return the view stored in the module.
 */
package com.elmeno.app.musicplayergo.list;

public final class ListModuleDatabaseFactory implements dagger.internal.Factory<ListMusicView> {
    private final ListModule module;

    public ListModuleDatabaseFactory(ListModule module) {
        this.module = module;
    }

    @Override
    public ListMusicView get() {
        return provideView();
    }

    public ListMusicView provideView() {
        // A null view from the module fails here with a NullPointerException carrying this
        // message; it is never handed on.
        return dagger.internal.Preconditions.checkNotNull(
                module.getView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ListMusicView> create(ListModule module) {
        return new ListModuleDatabaseFactory(module);
    }
}
