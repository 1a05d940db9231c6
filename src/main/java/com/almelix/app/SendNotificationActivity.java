/*
 * Lets the user edit the notification title and description kept in preferences. onCreate fills
 * two fields from the stored values, using defaults when none are stored. The button saves both
 * trimmed values once both are non-empty, then hides itself.
 */
package com.almelix.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

public class SendNotificationActivity extends BaseActivity {
    /**
     * Holds the current values, set when loading and again on each button click.
     */
    public String notificationTitle = "", notificationDesc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_push_notification_layout);

        Toolbar tbTitle = findViewById(R.id.tbSendPushTitle);
        setSupportActionBar(tbTitle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.toolbar_send_notification_title_text);
        }

        TextInputEditText tietTitle = findViewById(R.id.tietTitle);
        TextInputEditText tietDesc = findViewById(R.id.tietDesc);

        // The defaults apply only while the keys are absent; once saved, the stored text is shown
        // instead.
        notificationTitle = preferences.getString("notification_title_text", "Latest Status 2018");
        notificationDesc = preferences.getString("notification_desc_text", "New Status Updated");
        tietTitle.setText(notificationTitle);
        tietDesc.setText(notificationDesc);

        AppCompatButton acbSendPushNotify = findViewById(R.id.acbSendPushNotify);
        acbSendPushNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so text of only spaces counts as empty and is never
                // saved.
                notificationTitle = tietTitle.getText().toString().trim();
                notificationDesc = tietDesc.getText().toString().trim();
                if (!notificationTitle.equals("")) {
                    if (!notificationDesc.equals("")) {
                        // The button is hidden only once both values are saved; after an
                        // empty-field toast it stays, so the user can try again.
                        acbSendPushNotify.setVisibility(View.GONE);
                        // Two separate edits, each applied asynchronously, but both come from the
                        // same click, so the two keys are written together.
                        preferences.edit().putString("notification_title_text", notificationTitle).apply();
                        preferences.edit().putString("notification_desc_text", notificationDesc).apply();
                    } else {
                        Toast.makeText(appContext, "Please enter description", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(appContext, "Please enter title", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled above, and finish() closes the screen before falling
        // through to the base handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
