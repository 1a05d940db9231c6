/*
 * Keeps a launch counter in a private preferences file and, on the call that reaches the limit,
 * builds, wires and shows the prompt. The constructor seeds the threshold and the limit from
 * RatingConfig. The setters change them and must run before showIfNeeded, which reads them when it
 * decides and again when a rating arrives. Because the count lives in preferences, it carries over
 * between instances and app runs.
 */
package rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;

import com.almelix.app.R;

import app.helper.ActionHelper;
import app.rating.RatingConfig;
import app.rating.StringCallback;
import app.rating.ViewIds;

/**
 * Rating prompt. Each showIfNeeded call counts one session, and the prompt shows once, in the
 * session that reaches the limit. A rating at or above the threshold offers the store listing; a
 * lower one, with feedback enabled, asks for feedback and hands its text to the listener.
 */
public class RatingDialog extends Dialog {
    /**
     * Renaming the file or the key restarts the count from zero.
     */
    private static final String PREFS_NAME = "rating_dialog";
    private static final String KEY_SESSIONS = "session_count";

    private final Activity activity;
    private final SharedPreferences prefs;
    private float threshold;
    private int sessionLimit;
    private boolean feedbackEnabled;
    private StringCallback feedbackListener;

    private RatingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        RatingConfig config = new RatingConfig();
        threshold = config.getMinRating();
        sessionLimit = config.getMinLaunches();
    }

    public static RatingDialog with(Activity activity) {
        return new RatingDialog(activity);
    }

    /**
     * Only this setter returns the dialog, so only it can be chained after with().
     */
    public RatingDialog setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    public void setFeedbackEnabled(boolean feedbackEnabled) {
        this.feedbackEnabled = feedbackEnabled;
    }

    public void setOnFeedbackListener(StringCallback feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    public void showIfNeeded() {
        // With a limit of 3, the count goes 1, 2, then 3 on the third call, which shows the
        // prompt. The fourth call stores 4 and returns, and every later call stops at the check
        // below. A limit of 0 never shows anything.
        int sessions = prefs.getInt(KEY_SESSIONS, 0);
        // Counting stops after the limit, so the prompt comes only once.
        if (sessions > sessionLimit)
            return;
        sessions++;
        prefs.edit().putInt(KEY_SESSIONS, sessions).apply();
        // The count is stored first, so a finishing activity on the limit call uses up the only
        // showing.
        if (sessions != sessionLimit || activity.isFinishing())
            return;

        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating_prompt);
        View confirmLayout = findViewById(R.id.layoutRatingConfirm);
        View feedbackLayout = findViewById(R.id.layoutRatingFeedback);
        EditText feedbackText = findViewById(ViewIds.etFeedback);
        RatingBar ratingBar = findViewById(ViewIds.rbRatePromptBar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Locks the bar after the first rating, so the choice cannot change once a layout
                // is revealed.
                bar.setIsIndicator(true);
                // With a threshold of 4, a rating of 4 reveals the store confirmation, and 3.5
                // reveals the feedback form or dismisses.
                if (rating >= threshold) {
                    confirmLayout.setVisibility(View.VISIBLE);
                } else if (feedbackEnabled) {
                    feedbackLayout.setVisibility(View.VISIBLE);
                } else {
                    dismiss();
                }
            }
        });
        findViewById(ViewIds.tvConfirmSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ActionHelper.openPlayStoreListing(activity);
            }
        });
        findViewById(ViewIds.tvFeedbackSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The typed text is trimmed and may be empty; with no listener set, it is dropped.
                if (feedbackListener != null)
                    feedbackListener.onResult(feedbackText.getText().toString().trim());
            }
        });
        View.OnClickListener denyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        findViewById(ViewIds.tvConfirmDeny).setOnClickListener(denyListener);
        findViewById(ViewIds.tvFeedbackDeny).setOnClickListener(denyListener);
        show();
    }
}
