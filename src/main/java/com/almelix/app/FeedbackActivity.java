/*
 * Lets the user write a feedback title and description and hands them to an email app. onCreate
 * builds a device summary once. The send button's listener checks both fields, then fills a SENDTO
 * intent with recipient, subject and body and opens a chooser. The toolbar's up arrow closes the
 * screen.
 */
package com.almelix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.libizo.CustomEditText;

public class FeedbackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);

        initToolbar();
        final CustomEditText titleEdit = findViewById(R.id.textInputEtTitle);
        final CustomEditText descEdit = findViewById(R.id.textInputEtDesc);
        // The three leading newlines leave blank lines between the user's description and the
        // device block, because the block is appended after the typed text in the email body.
        String deviceInfo = "\n \n \n";
        deviceInfo += "Device Info:";
        deviceInfo += "\n Model (and Product): " + Build.MODEL;
        deviceInfo += "\n OS Version: " + Build.VERSION.RELEASE;
        deviceInfo += "\n OS API Level: " + Build.VERSION.SDK_INT;
        deviceInfo += "\n Device: " + Build.DEVICE;
        AppCompatButton sendBtn = findViewById(R.id.appCompatBtnSend);

        // deviceInfo is changed by += above, so the anonymous listener cannot capture it. This
        // copy is never reassigned, so the listener can use it.
        String finalDeviceInfo = deviceInfo;
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked first, so with both fields blank the user sees only the
                // title toast. Trimming makes input of only spaces count as empty.
                if (!titleEdit.getText().toString().trim().equals("")) {
                    if (!descEdit.getText().toString().trim().equals("")) {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                        String emailAddress = "feedback@mail.example";
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                        // The subject uses the trimmed title, while the body on the next line
                        // keeps the description as typed, untrimmed.
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion to Daily Status " + titleEdit.getText().toString().trim());
                        emailIntent.putExtra(Intent.EXTRA_TEXT, descEdit.getText().toString() + finalDeviceInfo);
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    } else {
                        Toast.makeText(appContext, "Please enter description", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(appContext, "Please enter title", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tbFeedback);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow and title are set only when a bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.tb_feedback_title_text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This id is the up arrow enabled in initToolbar, and finish() leaves the screen. The call
        // still falls through to the base handler afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
