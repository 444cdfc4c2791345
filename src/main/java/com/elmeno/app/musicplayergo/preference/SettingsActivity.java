/*
 * Hosts the preference screen and starts the media scan from it. The activity sets up the toolbar
 * and puts SettingsFragment in its content container. Clicking the fragment's "scan" preference
 * shows a progress dialog and starts ScanService. The fragment reaches the service only through
 * the RxBus: its Cancel button posts CountHolder(1), which the service treats as a stop request,
 * and it dismisses the dialog when CountHolder(0) arrives on completion. Any preference change
 * reapplies the host's theme and posts a TitleHolder with the changed key.
 */
package com.elmeno.app.musicplayergo.preference;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.BaseActivity;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.CountHolder;
import com.elmeno.app.musicplayergo.utils.events.TitleHolder;

import javax.inject.Inject;

public class SettingsActivity extends BaseActivity {
    LinearLayout preferencesLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        preferencesLayout = (LinearLayout) findViewById(R.id.preferences_main);

        // Sets the toolbar as the action bar; its getter returns it, and may be null, so it is checked
        // before enabling the home button.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Uses replace, so when a recreated activity gets its previous fragment back from the
        // FragmentManager, that fragment is swapped out instead of a second one being stacked in
        // the container.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fragment, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Home closes the screen, but the call still falls through to super, and super's return
        // value is passed on.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Inject
        RxBus eventBus;

        private rx.Subscription busSubscription;
        /**
         * Holds the dialog from the latest scan click. The bus listener dismisses it on completion
         * and does nothing while it is still null before the first click.
         */
        private AlertDialog scanDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The preferences must be loaded before bindScanPreference looks up the "scan" key.
            addPreferencesFromResource(R.xml.preferences);

            // Injection must come before subscribeToBus and before any click can post on eventBus.
            MusicPlayerApplication.getAppComponent().inject(this);
            bindScanPreference();
            subscribeToBus();
        }

        private void subscribeToBus() {
            busSubscription = eventBus.observe()
                    .subscribe(new rx.functions.Action1<Object>() {
                        @Override
                        public void call(Object event) {
                            // A count of 0 is posted when the scan has finished
                            if (event instanceof CountHolder) {
                                // Also runs after the user has sent the dialog to the background;
                                // dismissing a dialog that is not showing has no effect.
                                if (((CountHolder) event).getCount() == 0) {
                                    if (scanDialog != null)
                                        scanDialog.dismiss();
                                }
                            }
                        }
                    });
        }

        @Override
        public void onDestroy() {
            busSubscription.unsubscribe();
            super.onDestroy();
        }

        private void bindScanPreference() {
            Preference preference = findPreference("scan");
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    scanDialog = new AlertDialog.Builder(getActivity())
                            .setView(R.layout.dialog_scan)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Asks ScanService to cancel. An AlertDialog closes itself
                                    // after a builder button's handler returns.
                                    eventBus.post(new CountHolder(1));
                                }
                            })
                            .setNeutralButton(R.string.take_in_the_background, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only closes the dialog; the service keeps scanning and its
                                    // notification stays up.
                                    dialogInterface.dismiss();
                                }
                            })
                            .create();

                    scanDialog.show();

                    Intent scanIntent = new Intent(getActivity(), ScanService.class);
                    // The dialog is shown first and then the service starts. Each click starts the
                    // service again, and each start launches another scan task.
                    getActivity().startService(scanIntent);

                    return true;
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registration here is paired with removal in onPause, so the listener is active only
            // while the fragment is resumed.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            (((BaseActivity) getActivity())).applyTheme();
            // Runs for any changed key. The host must be a BaseActivity, because its theme is
            // reapplied before this event broadcasts the key.
            eventBus.post(new TitleHolder(key));
        }
    }
}
