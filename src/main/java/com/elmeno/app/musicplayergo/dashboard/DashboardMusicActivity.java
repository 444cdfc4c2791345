/*
 * Hosts the main screen of three pages (songs, playlists and folders), with a tab bar kept in step
 * with a pager and a toolbar title that shows the selected page's item count. Dependencies arrive
 * through DashboardComponentImpl during onCreate, and setupTabs, the presenter subscription and
 * the title all rely on them, so that order must hold. The presenter drives the screen through the
 * DashboardView callbacks: refreshPages and refreshPlaylists reload the pages, showList opens
 * a ListMusicActivity, and handleLaunchExtras acts on launch extras to open the player or follow a
 * shortcut. The options menu starts the feedback, about, share and settings screens.
 */
package com.elmeno.app.musicplayergo.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.base.BaseMusicActivity;
import com.elmeno.app.musicplayergo.dashboard.di.BaseDashboardFragment;
import com.elmeno.app.musicplayergo.dashboard.folder.FolderFragment;
import com.elmeno.app.musicplayergo.dashboard.playlist.PlaylistFragment;
import com.elmeno.app.musicplayergo.dashboard.song.SonglistFragment;
import com.elmeno.app.musicplayergo.list.ListMusicActivity;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.preference.SettingsActivity;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.ThemeUtils;
import com.elmeno.app.musicplayergo.utils.events.Divider;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMScrollViewPager;
import com.elmeno.app.musicplayergo.utils.ui.GMTabLayout;
import com.elmeno.library.common.about.AboutActivity;
import com.elmeno.library.common.feedback.FeedbackActivity;

public class DashboardMusicActivity extends BaseMusicActivity implements DashboardView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    GMTabLayout tabLayout;
    @BindView(R.id.viewPager)
    GMScrollViewPager viewPager;
    @BindView(R.id.activity_dashboard)
    RelativeLayout activityDasboard;
    @BindView(R.id.seekbar)
    ProgressBar seekBar;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.button_play_prev)
    GMImageView buttonPlayPrev;
    @BindView(R.id.button_play_next)
    GMImageView buttonPlayNext;
    @BindView(R.id.playerNavigation)
    RelativeLayout playerNavigation;
    @BindView(R.id.timeNavigation)
    RelativeLayout timeNavigation;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.firstTimeLayout)
    LinearLayout firstTimeLayout;
    @BindView(R.id.navigation_image)
    AppCompatImageView navigationImage;

    /**
     * Holds the three page fragments and stays null until setupTabs runs, which showPage and
     * showItem check before moving the pager.
     */
    private DashboardPagerAdapter pagerAdapter;
    private int pageIndex = 0;
    private Menu menu;
    /**
     * Set by DashboardActivityInjector, hence package-private; it stays null if injection never
     * ran, which onDestroy checks.
     */
    DashboardPresenter  presenter;

    /**
     * Receives a Divider event when the playlists tab is selected while isBottomSheetVisible() is
     * true.
     */
    RxBus eventBus;

    /**
     * Read for the dark-theme flag and for the stored playlist count shown in the title.
     */
    SharedPreferences preferences;

    /**
     * Source of the song-tab and folder-tab counts; it is a separate instance from the one
     * injected through ActivityInjector.injectModule.
     */
    MediaRepository mediaRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        // Children of the root layout never take focus; the root handles focus itself.
        activityDasboard.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Views are already inflated and bound by the time the base onCreate runs.
        super.onCreate(savedInstanceState);

        // Fills presenter, preferences, eventBus and mediaRepository; every step below reads at least
        // one of them, so none of those steps may move above this call.
        DashboardComponentImpl.builder()
                .appComponent(getAppComponent())
                .dashboardModule(new DashboardModule(this))
                .build()
                .inject(this);
        setSupportActionBar(toolbar);
        setupTabs();
        presenter.subscribe();
        initDrawer();

        // The title count comes from the selected tab position, which setupTabs has just
        // established; on the songs tab with 120 tracks, the song label is followed by " (120)".
        getSupportActionBar().setTitle(getString(R.string.song) + " (" + getCurrentCount() + ")");

        // The navigation image is hidden in multi-window mode and shown otherwise;
        // onMultiWindowModeChanged applies the same rule to later changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            navigationImage.setVisibility(View.GONE);
        }else{
            navigationImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if(isInMultiWindowMode){
            navigationImage.setVisibility(View.GONE);
        }else{
            navigationImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isBottomSheetVisible() {
        return super.isBottomSheetVisible();
    }

    /**
     * Does nothing when the launch intent has no extras. The player opens only when "openIntent"
     * is true and the queue holds at least one item. The "path" and "category" extras are passed
     * to handleShortcut whether or not the player opened, and either may be null.
     * The extras are then dropped, so that they act once.
     */
    @Override
    public void handleLaunchExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final boolean openIntent = extras.getBoolean("openIntent", false);
            Log.e("parseIntent: ", String.valueOf(openIntent));
            if (openIntent && songs != null && !songs.isEmpty()) {
                    expandPlayer();
            }
            Intent i = getIntent();
            handleShortcut(i.getStringExtra("path"),i.getStringExtra("category"));
            // Handled once: every later service connect posts the same event again.
            i.replaceExtras((Bundle) null);

        }
    }

    /**
     * Always shows the song count, whichever tab is selected.
     */
    @Override
    public void showSongCount() {
        getSupportActionBar().setTitle(getString(R.string.song) + " (" + mediaRepository.countTracks() + ")");
    }

    /**
     * A non-empty path wins, and this activity is started again with that path and isShortCut set
     * to true. Otherwise "lastlistened" or "recentlyadded" opens the matching list screen with a
     * Playlist built from the string resource id and its text. Any other category, or both values
     * null or empty, starts nothing.
     * A dashboard started with isShortCut set does not restart.
     */
    private void handleShortcut(String path, String category){
       if ( path != null && !path.isEmpty() && !getIntent().getBooleanExtra("isShortCut", false)){
           Intent folderIntent = new Intent(this,DashboardMusicActivity.class);
           folderIntent.putExtra("path",path);
           folderIntent.putExtra("isShortCut",true);
           startActivity(folderIntent);
       }else if ( category != null && !category.isEmpty()){
           if (category.equals("lastlistened")){
               Intent recentListened = new Intent(this,ListMusicActivity.class);
               recentListened.putExtra("list_data", new Playlist(R.string.recently_listened, getString(R.string.recently_listened), true));
               recentListened.putExtra("list_type", 2);
               startActivity(recentListened);
           }
           if (category.equals("recentlyadded")){
               Intent recentlyAdded = new Intent(this,ListMusicActivity.class);
               recentlyAdded.putExtra("list_data", new Playlist(R.string.recently_added, getString(R.string.recently_added), true));
               recentlyAdded.putExtra("list_type", 1);
               startActivity(recentlyAdded);
           }
       }

    }

    /**
     * The icons, navicons, titles and fragments arrays are parallel and indexed by tab position (0
     * songs, 1 playlists, 2 folders). The selection listener and getCurrentCount rely on these
     * positions, so reordering one array means reordering all of them.
     */
    private void setupTabs() {
        final int[] icons = new int[]{
                R.drawable.ic_note_dashboard,
                R.drawable.ic_queue_music_black_24dp,
                R.drawable.ic_folder_black_24dp

        };
        final int[] navicons = new int[]{
                R.drawable.nav_song,
                R.drawable.nav_playlist,
                R.drawable.ic_nav_folder

        };
        final int[] titles = new int[]{
                R.string.song,
                R.string.playlists,
                R.string.folder
        };

        // create fragments
        final Fragment[] fragments = new Fragment[]{
                SonglistFragment.newInstance(),
                PlaylistFragment.newInstance(),

                FolderFragment.newInstance()

        };

        // assign icons to tabs; each tab's tag holds its title string resource
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, tabs use the icons array, and every tab except the first starts
            // with the secondary text tint; the listener then swaps between accent and secondary
            // tint as the selection changes.
            for (int i = 0; i < icons.length; i++) {
                final Drawable drawable = android.support.v4.content.ContextCompat.getDrawable( this, icons[i]);
                // The value passed here must stay an Integer, because the listener casts tab.getTag()
                // to Integer when it builds the toolbar title.
                final TabLayout.Tab tab = tabLayout.newTab()
                        .setTag(Integer.valueOf(titles[i]))
                        .setIcon(drawable);
                tabLayout.addTab(tab);
                if (i != 0) {
                    drawable.setTint(ThemeUtils.getThemeColor(R.attr.secondaryText, getApplicationContext()));
                }
            }
        } else {
            // Before Lollipop the navicons set is used with no tinting, because Drawable.setTint
            // needs API 21.
            for (int i = 0; i < navicons.length; i++) {
                final Drawable drawablenav = android.support.v4.content.ContextCompat.getDrawable( this, navicons[i]);
                final TabLayout.Tab tab2 = tabLayout.newTab()
                        .setTag(Integer.valueOf(titles[i]))
                        .setIcon(drawablenav);
                tabLayout.addTab(tab2);
            }
        }


        // pager
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        // withType stores each fragment's position under "type", so fragment i receives type i.
        for (int i = 0; i < fragments.length; i++) {
            pagerAdapter.addFragment(withType(fragments[i], i));
        }
        viewPager.setAdapter(pagerAdapter);

        // listen to tab selection

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the playlists tab (position 1) posts a Divider on the bus, but only
                // while isBottomSheetVisible() is true.
                if (tab.getPosition() == 1) {
                    if (isBottomSheetVisible()) {
                        eventBus.post(new Divider());
                    }
                }
                // The page switch, the accent tint and the title update run only when tab.getIcon() is
                // non-null.
                if (tab.getIcon() != null) {
                    viewPager.setCurrentItem(tab.getPosition());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        tab.getIcon().setTint(ThemeUtils.getThemeColor(R.attr.colorAccent, getApplicationContext()));
                    // The count is taken for the newly selected position; for example, the
                    // playlists tab with "playlistCount" stored as 4 shows its title followed by "
                    // (4)".
                    toolbar.setTitle(getString((Integer) tab.getTag()) + " (" + getCurrentCount() + ")");
                }
            }

            // Returns a deselected tab to the secondary text tint, so only the selected tab shows
            // the accent.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    tab.getIcon().setTint(ThemeUtils.getThemeColor(R.attr.secondaryText, getApplicationContext()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Picks the count by tab position: 0 counts all tracks, 1 reads the "playlistCount" preference
     * (0 if it was never stored), and any other position, in practice the folder tab, uses the
     * number of grouped track entries.
     */
    private int getCurrentCount() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            return mediaRepository.countTracks();
        } else if (tabLayout.getSelectedTabPosition() == 1) {
            return preferences.getInt("playlistCount", 0);
        } else
            return mediaRepository.getGroupedTracks().size();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Opens the list screen with the item under "list_data", together with its type and count.
     */
    @Override
    public void showList(Parcelable data, int count, int type) {
        Intent intent = new Intent(this, ListMusicActivity.class);
        intent.putExtra("list_data", data);
        intent.putExtra("list_type", type);
        intent.putExtra("list_count", count);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item, handled or not, is still passed to the superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This flag, false by default, decides which theme name the feedback and about screens
        // receive.
        final boolean isDark = preferences.getBoolean("isDark", false);
        switch (item.getItemId()) {
            case R.id.feedback:
                // start activity
                Intent feedback = new Intent(this, FeedbackActivity.class);
                feedback.putExtra("app_name", "Sample Audio App");
                if (isDark)
                    feedback.putExtra("theme", getString(R.string.dark_theme));
                else
                    feedback.putExtra("theme", getString(R.string.theme_go));
                startActivity(feedback);
                break;
            case R.id.about:
                Intent about = new Intent(this, AboutActivity.class);
                about.putExtra("licences", "mp");
                if (isDark)
                    about.putExtra("app_theme", getString(R.string.dark_theme));
                else
                    about.putExtra("app_theme", getString(R.string.theme_go));
                about.putExtra("version_code", "1.0.2");
                startActivity(about);
                break;
            case R.id.share:
                shareApp();
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The message and link are joined first, and the app name is then formatted into the combined
     * text, so any format placeholder must sit in the message or link strings.
     */
    private void shareApp() {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.app_share_message) + " : " + getString(R.string.app_link), getString(R.string.app_name)));
        share.setType("text/plain");
        // Lets the system clear the share screen from this task when the task is reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(share);
    }


    /**
     * Moves the pager to the given position; it does nothing before
     * setupTabs has created the adapter.
     */
    @Override
    public void showPage(int position) {
        if (pagerAdapter != null)
            viewPager.setCurrentItem(position);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Unsubscribing and resuming playback both depend on the presenter having been injected;
     * without it, neither runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unsubscribe();
            resumeIfPaused();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Stores the position under "type" in a fresh Bundle, hands it to setArguments, and returns the same
     * fragment so it can be added inline.
     */
    private Fragment withType(Fragment f, int type) {
        final Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Refreshes only PlaylistFragment pages, whereas refreshPages refreshes every page that extends
     * BaseDashboardFragment.
     */
    @Override
    public void refreshPlaylists() {
        List<Fragment> fragments = pagerAdapter.getFragments();
        for (final Fragment fragment : fragments) {
            if (fragment instanceof PlaylistFragment) {
                ((PlaylistFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void refreshPages() {
        List<Fragment> fragments = pagerAdapter.getFragments();
        for (final Fragment fragment : fragments) {
            if (fragment instanceof BaseDashboardFragment) {
                ((BaseDashboardFragment) fragment).refresh();
            }
        }
    }

    /**
     * Moves the pager and records the item in history; both steps are skipped before setupTabs has
     * run.
     */
    @Override
    public void showItem(int position, Parcelable parcelable) {
        if (pagerAdapter != null) {
            viewPager.setCurrentItem(position);
            presenter.recordHistory(parcelable);
        }
    }
}
