/*
 * Drives the feedback form, the send-notification form and the more-options list through
 * Robolectric. Each test clicks buttons and checks the toast, the started intent or the saved
 * preference that each click produces. Every activity is built with setup(), so it has been
 * created, started and resumed before its views are looked up. Shadows record the started
 * activities and the latest toast, and the assertions read them after each click. Nothing is
 * shared between the three tests.
 */
package com.almelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback, send-notification and More options: forms and rows that start other screens. */
@RunWith(RobolectricTestRunner.class)
public class FormScreensTest {

    @Test
    public void feedbackRefusesAnEmptyTitleAndSendsAFilledFormAsEmail() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.textInputEtDesc)).setText("It closes on start");
        // Only the description is filled in, so this click must be refused on the title: the toast
        // names the title and no activity is queued.
        feedback.findViewById(R.id.appCompatBtnSend).performClick();
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started, so null here proves the
        // refused click started no intent.
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.textInputEtTitle)).setText("Crash");
        feedback.findViewById(R.id.appCompatBtnSend).performClick();
        // The email is carried in the EXTRA_INTENT extra of the started intent, so the assertions
        // check that inner intent and not the outer one.
        Intent email = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        // Subject and body are checked only at one end, so any text the screen adds on the other
        // side of the typed value still passes.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Crash"));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("It closes on start"));
    }

    @Test
    public void sendNotificationSavesOnlyWhenBothFieldsAreFilled() {
        SendNotificationActivity screen = Robolectric.buildActivity(SendNotificationActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        EditText title = screen.findViewById(R.id.tietTitle);
        EditText desc = screen.findViewById(R.id.tietDesc);
        title.setText("Fresh statuses");
        // A description made only of spaces is expected to count as empty.
        desc.setText("  ");
        screen.findViewById(R.id.acbSendPushNotify).performClick();
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        // A refused send keeps the button visible and saves no title, so it leaves nothing half
        // stored.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acbSendPushNotify).getVisibility());
        assertNull(prefs.getString("notification_title_text", null));

        desc.setText("Fifty new ones today");
        screen.findViewById(R.id.acbSendPushNotify).performClick();
        assertEquals("Fresh statuses", prefs.getString("notification_title_text", null));
        assertEquals("Fifty new ones today", prefs.getString("notification_desc_text", null));
    }

    @Test
    public void eachMoreOptionsRowStartsItsScreenOrIntent() {
        MoreOptionsActivity more = Robolectric.buildActivity(MoreOptionsActivity.class).setup().get();
        // The share and rate rows are expected to use a store address built from the package name,
        // so it follows the application id.
        String store = "https://links.example/store?id=" + more.getPackageName();
        Object[][] rows = {
                {R.id.layoutFavourite, FavouritesActivity.class.getName()},
                {R.id.layoutSettings, SettingsActivity.class.getName()},
                {R.id.layoutFeedback, FeedbackActivity.class.getName()},
                {R.id.layoutShareApp, Intent.ACTION_SEND + " " + store},
                {R.id.layoutRateApp, Intent.ACTION_VIEW + " " + store},
                {R.id.layoutMoreApp, Intent.ACTION_VIEW + " https://links.example/more-apps"},
                {R.id.layoutYTChannel, Intent.ACTION_VIEW + " https://links.example/youtube"},
                {R.id.layoutFBPage, Intent.ACTION_VIEW + " https://links.example/facebook"},
                {R.id.layoutInstaPage, Intent.ACTION_VIEW + " https://links.example/instagram"},
        };
        for (Object[] row : rows) {
            more.findViewById((Integer) row[0]).performClick();
            // Reading the next started activity takes it from the queue, so each pass of the loop
            // sees only the intent its own click started.
            Intent intent = shadowOf(more).getNextStartedActivity();
            // Rows that start a screen are matched by component class name. The others are matched
            // by action plus the data URI or, when there is no data, the EXTRA_TEXT extra.
            String seen = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction() + " " + (intent.getData() != null ? intent.getDataString() : intent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(row[1], seen);
        }
    }
}
