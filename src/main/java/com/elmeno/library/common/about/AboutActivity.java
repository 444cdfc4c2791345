/*
 * Shows an About screen whose theme, version text and licence text come from the launching
 * intent's extras. onCreate applies the theme, inflates the layout, reads the extras, binds the
 * views and sets up the toolbar, in that order, since the toolbar and version view are only
 * available after binding. The licence entry opens a dialog with the chosen licence text, and the
 * privacy entry opens the policy link in a FinestWebView page.
 */
package com.elmeno.library.common.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elmeno.library.common.R;
import com.elmeno.library.common.theme.ThemeResolver;
import com.thefinestartist.finestwebview.FinestWebView;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView openSourceLicenceView;
    private TextView privacyPolicyView;
    private boolean licencesRequested = false;
    /**
     * Holds a string resource id rather than text; readIntentExtras picks it, and the licence
     * dialog resolves it on each click.
     */
    private int licenceText;
    private TextView versionInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String versionCode = intent.getStringExtra("version_code");
        // The theme is applied before super.onCreate and setContentView, so the layout is inflated
        // with it; a missing or unmatched name falls back to ThemeResolver's default style.
        setTheme(ThemeResolver.resolveTheme(this, intent.getStringExtra("app_theme")));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        readIntentExtras();
        // Must run before setSupportActionBar and the setText call below, which use the toolbar
        // and version fields it assigns.
        bindViews();
        setSupportActionBar(toolbar);
        // The title, flags and back navigation are only set when the action bar getter returns non-null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.about);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        versionInfoView.setText(versionCode);
    }

    private void readIntentExtras() {
        // Default text, kept when the extra is absent; only whether the extra is present matters,
        // not its value.
        licenceText = R.string.open_source_content;
        if (getIntent() != null && getIntent().getStringExtra("licences") != null) {
            // a licences extra selects the alternative licence text
            licencesRequested = true;
            licenceText = R.string.mp_open_source_content;
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        openSourceLicenceView = findViewById(R.id.aboutOpenSourceLicence);
        privacyPolicyView = findViewById(R.id.aboutPrivacyPolicy);
        versionInfoView = findViewById(R.id.aboutVersionInfo);
        openSourceLicenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_licenses, null);
                builder.setView(dialogView);
                ((TextView) dialogView.findViewById(R.id.licensesText)).setText(licenceText);
                builder.setView(dialogView)
                        .setTitle(R.string.open_source_license_title)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

        });
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FinestWebView.Builder(AboutActivity.this)
                        .show(getString(R.string.privacy_policy_link));
            }
        });
    }

}
