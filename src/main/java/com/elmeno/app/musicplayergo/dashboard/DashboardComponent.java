/*
 * Injection entry point that DashboardMusicActivity uses to receive its dependencies.
 */
package com.elmeno.app.musicplayergo.dashboard;

public interface DashboardComponent {

	void inject(DashboardMusicActivity activity);
}
