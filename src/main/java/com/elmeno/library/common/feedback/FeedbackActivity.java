/*
 * Collects a contact email, a problem description and a feedback type, validates them and sends
 * them through a FeedbackSubmitter, which reports back through the FeedbackCallback methods here.
 * The send button triggers Saripaar validation. Success disables the button, shows a progress
 * dialog and starts the send, while failure marks the offending fields. A sent report shows a
 * toast and closes the screen, and a failed one shows a toast and enables the button again. The
 * progress dialog is ended by its own timer thread or by onDestroy, not by the send result.
 */
package com.elmeno.library.common.feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elmeno.library.common.R;
import com.elmeno.library.common.theme.ThemeResolver;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class FeedbackActivity extends AppCompatActivity implements
        RadioGroup.OnCheckedChangeListener, FeedbackCallback, Validator.ValidationListener {

    /**
     * Stays 0 unless the error radio button is checked; it is sent as the feedback type.
     */
    private int feedbackType;

    /**
     * The validator reads these annotations from this activity's fields, so the fields must be
     * assigned before validate runs.
     */
    @Email
    @NotEmpty
    private EditText emailEdit;

    @NotEmpty
    private EditText problemEdit;

    private String appName;
    private Validator validator;

    private Button sendButton;
    private FeedbackSender feedbackSender;

    private RadioGroup typeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout uses the resolved theme, and before the
        // submitter is built, which needs appName.
        loadIntentExtras();
        setContentView(R.layout.activity_feedback);
        validator = new Validator(this);
        validator.setValidationListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(getString(R.string.feedback_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This activity is the callback, so send results arrive in onFeedbackSent or
        // onFeedbackFailed.
        feedbackSender = new FeedbackSubmitter(this, appName);
        emailEdit = findViewById(R.id.emailEditText);
        problemEdit = findViewById(R.id.problemEditText);
        typeGroup = findViewById(R.id.typeGroup);
        typeGroup.setOnCheckedChangeListener(this);
        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results come back to onValidationSucceeded or onValidationFailed; nothing is
                // sent when validation fails.
                validator.validate();
            }
        });

    }

    /**
     * Stays null until the first dialog is shown; onDestroy treats a non-null value as the sign
     * that shownDialog is set too.
     */
    Thread sendThread;
    private ProgressDialog shownDialog;

    /**
     * The dialog is not tied to the request. The thread dismisses it after 10 seconds (10000 ms),
     * or at once if interrupted, because the swallowed exception falls through to dismiss.
     * onDestroy dismisses it first, with the activity.
     */
    public void showProgressDialog() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.please_wait),
                getString(R.string.send_feedback), true);
        shownDialog = progressDialog;
        // Lets the user close the dialog early with back; the timer thread still runs and
        // dismisses it again.
        progressDialog.setCancelable(true);
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }
        });
        sendThread.start();

    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        appName = intent.getStringExtra("app_name");
        setTheme(ThemeResolver.resolveTheme(this, intent.getStringExtra("theme")));
    }

    @Override
    public void onFeedbackSent() {
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFeedbackFailed() {
        Toast.makeText(this, R.string.feedback_fail, Toast.LENGTH_LONG).show();
        // Lets the user retry; the progress dialog is not closed here and stays until its timer
        // ends.
        sendButton.setEnabled(true);
    }

    @Override
    public void onValidationSucceeded() {
        // Disabled so another tap cannot start a second send while this one is pending.
        sendButton.setEnabled(false);
        showProgressDialog();
        feedbackSender.sendFeedback(emailEdit.getText().toString(), problemEdit.getText().toString(), feedbackType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendThread != null) {
            // Dismisses the dialog while the activity's window is still there, so it doesn't leak;
            // the thread's own dismiss, posted later from that thread, then finds it gone.
            shownDialog.dismiss();
            sendThread.interrupt();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this)
                    .replace("This field is required", getString(R.string.empty_error))
                    .replace("Invalid email", getString(R.string.email_error));

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
                // Each focus request moves the focus, so the last failing field in the list ends
                // up focused.
                view.requestFocus();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 1 marks an error report, 0 any other feedback
        if (checkedId == R.id.errorRadio) {
            feedbackType = 1;
        } else {
            feedbackType = 0;
        }
    }
}
