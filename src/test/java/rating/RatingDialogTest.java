/*
 * Checks when the rating dialog appears and where each submit button leads. The first test shows
 * nothing for nine sessions under a limit of 10. It then builds MainActivity and sends a rating of
 * 4 with text as feedback, which must start a chooser around a SENDTO email. The second test uses
 * a threshold of 5 and a limit of 1, and a five-star confirm must open a view intent naming the
 * package. tearDown stops any backend a test started.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.almelix.app.MainActivity;
import com.almelix.app.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.rating.ViewIds;

/** The rating prompt: when it shows, and where each rating leads. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void showsAtTheSessionLimitAndSendsLowRatingFeedbackByEmail() {
        // Only this test starts the backend; it is the one that builds MainActivity.
        TestBackend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs sessions 1 to 9, each with a new RatingDialog, so the later showing depends on the
        // count lasting beyond any one dialog instance.
        for (int session = 1; session < 10; session++) {
            RatingDialog dialog = RatingDialog.with(activity);
            dialog.setSessionLimit(10);
            dialog.showIfNeeded();
        }
        // No dialog yet after nine sessions, one short of the limit.
        assertNull(ShadowDialog.getLatestDialog());

        // MainActivity's start is the tenth session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
        ((RatingBar) dialog.findViewById(ViewIds.rbRatePromptBar)).setRating(4);
        ((EditText) dialog.findViewById(ViewIds.etFeedback)).setText("Too many ads");
        // Submitting the feedback with a rating of 4 and typed text must start a chooser whose
        // inner intent is the email.
        dialog.findViewById(ViewIds.tvFeedbackSubmit).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The body must end with a "Feedback:" line followed by the typed text.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("Feedback:\nToo many ads"));
        // The dialog must be dismissed once the feedback is sent.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void highRatingOpensTheStoreListing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a limit of 1, the first showIfNeeded call shows the dialog, so its views can be
        // looked up right away.
        RatingDialog dialog = RatingDialog.with(activity).setThreshold(5);
        dialog.setSessionLimit(1);
        dialog.showIfNeeded();
        ((RatingBar) dialog.findViewById(ViewIds.rbRatePromptBar)).setRating(5);
        dialog.findViewById(ViewIds.tvConfirmSubmit).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI is only checked to contain the package name.
        assertTrue(store.getDataString().contains(activity.getPackageName()));
    }
}
