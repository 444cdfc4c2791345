/*
 * Dagger factory that hands out the DashboardCallbacks held by a DashboardModule. get asks the
 * module on every call and throws NullPointerException with the given message when the module
 * holds null. The component wraps it in DoubleCheck, so only the first result is used.
 */
package com.elmeno.app.musicplayergo.dashboard.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallbacksFactory implements Factory<DashboardCallbacks> {
    private final DashboardModule module;

    public CallbacksFactory(DashboardModule module) {
        this.module = module;
    }

    @Override
    public DashboardCallbacks get() {
        return Preconditions.checkNotNull(
                module.getCallbacks(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DashboardCallbacks> create(DashboardModule module) {
        return new CallbacksFactory(module);
    }
}
