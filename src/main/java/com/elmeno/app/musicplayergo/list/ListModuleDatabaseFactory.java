package com.elmeno.app.musicplayergo.list;

/**
 * Dependency provider for ListMusicView, taken from ListModule. It fails fast if the module holds
 * null.
 */
public final class ListModuleDatabaseFactory implements a.a.b_2<ListMusicView> {
    private final ListModule module;

    public ListModuleDatabaseFactory(ListModule module) {
        this.module = module;
    }

    @Override
    public ListMusicView b() {
        return provideDatabaseManager();
    }

    public ListMusicView provideDatabaseManager() {
        // Throws with this message if the module returns null, instead of handing null to the code
        // being injected.
        return a.a.c_2.a(
                module.getDatabaseManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<ListMusicView> create(ListModule module) {
        return new ListModuleDatabaseFactory(module);
    }
}
