/*
 * Binds DashboardMusicActivity's view fields to views in the layout and clears them again. The
 * constructor lets the base binding handle the inherited fields, then looks up each view by
 * resource id through finder.findRequiredViewAsType, passing a description of the field and the expected view class.
 * unbind() runs the base unbind and then sets every field it filled to null, so activity code that
 * touches these views after unbinding sees null.
 */
package com.elmeno.app.musicplayergo.dashboard;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.base.BaseMusicActivityBinding;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMScrollViewPager;
import com.elmeno.app.musicplayergo.utils.ui.GMTabLayout;

public class DashboardMusicActivityUnbinder<T extends DashboardMusicActivity> extends BaseMusicActivityBinding<T> {
	public DashboardMusicActivityUnbinder(T target, butterknife.internal.Finder finder, Object source) {
		super(target, finder, source);
		target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", GMTabLayout.class);
		target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", GMScrollViewPager.class);
		target.activityDasboard = finder.findRequiredViewAsType(source, R.id.activity_dashboard, "field 'activityDasboard'", RelativeLayout.class);
		target.seekBar = finder.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", ProgressBar.class);
		target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
		target.buttonPlayPrev = finder.findRequiredViewAsType(source, R.id.button_play_prev, "field 'buttonPlayPrev'", GMImageView.class);
		target.buttonPlayNext = finder.findRequiredViewAsType(source, R.id.button_play_next, "field 'buttonPlayNext'", GMImageView.class);
		target.playerNavigation = finder.findRequiredViewAsType(source, R.id.playerNavigation, "field 'playerNavigation'", RelativeLayout.class);
		target.timeNavigation = finder.findRequiredViewAsType(source, R.id.timeNavigation, "field 'timeNavigation'", RelativeLayout.class);
		target.navView = finder.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
		target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
		target.firstTimeLayout = finder.findRequiredViewAsType(source, R.id.firstTimeLayout, "field 'firstTimeLayout'", LinearLayout.class);
		target.navigationImage = finder.findRequiredViewAsType(source, R.id.navigation_image, "field 'navigationImage'", AppCompatImageView.class);
	}

	/**
	 * Each field nulled here matches one set in the constructor, so adding a bound view means
	 * adding it in both places.
	 */
	@Override public void unbind() {
		// The target is kept in a local before super.unbind(), so the fields below can still be
		// cleared whatever the base does with its own reference.
		T target = this.target;

		super.unbind();

		target.toolbar = null;
		target.tabLayout = null;
		target.viewPager = null;
		target.activityDasboard = null;
		target.seekBar = null;
		target.container = null;
		target.buttonPlayPrev = null;
		target.buttonPlayNext = null;
		target.playerNavigation = null;
		target.timeNavigation = null;
		target.navView = null;
		target.drawerLayout = null;
		target.firstTimeLayout = null;
		target.navigationImage = null;
	}
}
