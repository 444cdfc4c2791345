/*
 * Returns a new DashboardMusicActivityUnbinder for the target, whose constructor fills the
 * activity's view fields.
 */
package com.elmeno.app.musicplayergo.dashboard;

import butterknife.Unbinder;

public final class DashboardMusicActivity_ViewBinder implements butterknife.internal.ViewBinder<DashboardMusicActivity> {
	@Override public Unbinder bind(butterknife.internal.Finder finder, DashboardMusicActivity target, Object source) {
		return new DashboardMusicActivityUnbinder<>(target, finder, source);
	}
}
