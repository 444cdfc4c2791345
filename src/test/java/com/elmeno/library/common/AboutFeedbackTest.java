/*
 * Tests the About and Feedback screens, opened from the dashboard's options menu or built
 * directly. setUp starts the player service, has Retrofit settle on Android callback handling,
 * starts a loopback HTTP server on a free port and points the "feedback.url" system property at
 * it; tearDown undoes each step. Replies from the server arrive asynchronously, so waitFor keeps
 * settling until a condition holds. The server keeps only bodies it accepts, so its feedback()
 * list shows exactly what got through.
 */
package com.elmeno.library.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;
import com.elmeno.library.common.about.AboutActivity;
import com.elmeno.library.common.feedback.FeedbackActivity;
import com.elmeno.standin.feedback.FeedbackServerStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    /**
     * Accepts a JSON body only with a well-formed email, a non-empty message, a type of 0 or 1 and
     * a non-empty appName; other bodies are answered {"success":false}.
     */
    private FeedbackServerStandIn server;

    @Before
    public void setUp() throws Exception {
        TestLibrary.setUp();
        TestLibrary.startPlayerService();
        // Retrofit hands its callbacks to the main looper, as on a device, when it finds Android's VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Retrofit picks its platform once, on first use, so building a Builder while the property
        // reads Dalvik fixes that choice; restoring the property afterwards does not undo it.
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // Port 0 lets the system pick a free port; baseUrl() reads back the real one.
        server = new FeedbackServerStandIn(0);
        System.setProperty("feedback.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, so later tests don't see a URL whose
        // server is gone.
        System.clearProperty("feedback.url");
        server.stop();
        TestLibrary.reset();
    }

    /** Picks the item in the dashboard's options menu and opens the screen it starts. */
    private static <T extends Activity> T openFromDashboard(int item, Class<T> screen) {
        DashboardMusicActivity dashboard = Robolectric.buildActivity(DashboardMusicActivity.class).setup().get();
        TestLibrary.settle(200);
        // clickMenuItem only records the activity the dashboard starts; that intent is then used
        // to build the screen itself.
        shadowOf(dashboard).clickMenuItem(item);
        return Robolectric.buildActivity(screen, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Runs at most 100 rounds of settle(50), then returns whether the condition held or not,
        // leaving the assertions that follow to report a timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            TestLibrary.settle(50);
        }
    }

    @Test
    public void aboutShowsVersionLicencesAndPrivacyPolicy() {
        AboutActivity about = openFromDashboard(R.id.about, AboutActivity.class);
        assertEquals("1.0.2", ((TextView) about.findViewById(R.id.aboutVersionInfo)).getText().toString());

        about.findViewById(R.id.aboutOpenSourceLicence).performClick();
        // The licences dialog shows the text of the mp_open_source_content string.
        TextView licences = ShadowDialog.getLatestDialog().findViewById(R.id.licensesText);
        assertEquals(about.getString(R.string.mp_open_source_content), licences.getText().toString());

        about.findViewById(R.id.aboutPrivacyPolicy).performClick();
        // The privacy link opens as an ACTION_VIEW intent whose data is the privacy_policy_link
        // string.
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(about.getString(R.string.privacy_policy_link), privacy.getDataString());
    }

    @Test
    public void feedbackIsValidatedThenReachesTheServer() {
        FeedbackActivity feedback = openFromDashboard(R.id.feedback, FeedbackActivity.class);
        EditText email = feedback.findViewById(R.id.emailEditText);
        EditText problem = feedback.findViewById(R.id.problemEditText);

        // With both fields empty, the problem field shows the empty_error message.
        feedback.findViewById(R.id.sendButton).performClick();
        assertEquals(feedback.getString(R.string.empty_error), problem.getError().toString());
        // An address without "@" shows email_error, and after settling the server has received
        // nothing.
        email.setText("ann.example.com");
        problem.setText("Songs skip");
        feedback.findViewById(R.id.sendButton).performClick();
        assertEquals(feedback.getString(R.string.email_error), email.getError().toString());
        TestLibrary.settle(200);
        assertTrue(server.feedback().isEmpty());

        email.setText("ann@example.com");
        // The error radio makes the sent "type" equal 1.
        feedback.findViewById(R.id.errorRadio).performClick();
        feedback.findViewById(R.id.sendButton).performClick();
        waitFor(feedback::isFinishing);

        JsonObject sent = server.feedback().get(0);
        assertEquals("ann@example.com", sent.get("email").getAsString());
        // Only the start is checked, so the sent message may carry more after the typed text.
        assertTrue(sent.get("message").getAsString().startsWith("Songs skip"));
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("Sample Audio App", sent.get("appName").getAsString());
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void sentFeedbackLeavesNoDialogBehind() {
        // Built directly with an "app_name" extra, because the server rejects a body without a
        // non-empty appName.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("app_name", "Sample Audio App")).setup();
        FeedbackActivity feedback = controller.get();
        ((EditText) feedback.findViewById(R.id.emailEditText)).setText("ann@example.com");
        ((EditText) feedback.findViewById(R.id.problemEditText)).setText("Songs skip");
        feedback.findViewById(R.id.sendButton).performClick();
        waitFor(feedback::isFinishing);
        // Even after the screen finishes and is destroyed, the latest dialog must no longer be
        // showing.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rejectedFeedbackKeepsTheForm() {
        // Without an app name the server rejects the feedback.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.emailEditText)).setText("ann@example.com");
        ((EditText) feedback.findViewById(R.id.problemEditText)).setText("Songs skip");
        feedback.findViewById(R.id.sendButton).performClick();
        // Waits for any toast, since a rejected send does not finish the screen.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // A rejection shows feedback_fail, keeps the screen open with the send button enabled, and
        // the server keeps nothing.
        assertEquals(feedback.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(feedback.findViewById(R.id.sendButton).isEnabled());
        assertTrue(server.feedback().isEmpty());
    }
}
