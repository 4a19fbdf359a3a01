/*
 * Polls the "user" endpoint while the screen is visible, waiting for the user's email to be
 * verified. onResume starts a fresh EmailVerifyThread and onPause clears its running flag. The
 * thread sends a GET only while its requested flag is false and sets the flag when it does. No
 * further request goes out until something clears the flag through setRequested. The flag is
 * checked every 3 s.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.view.View;

import app.ui.ApiClient;
import app.ui.ChangeEmailClickListener;
import app.ui.ResendEmailClickListener;
import app.ui.VerifyEmailCallback;

import java.util.Objects;

import org.json.JSONObject;

public class VerifyEmailActivity extends AppCompatActivity {
    public JSONObject user;
    public EmailVerifyThread pollThread = null;

    static public JSONObject getUser(VerifyEmailActivity activity) {
        return activity.user;
    }

    static public JSONObject setUser(VerifyEmailActivity activity, JSONObject user) {
        activity.user = user;
        return user;
    }

    public class EmailVerifyThread extends Thread {
        public volatile boolean running = true;
        public boolean requested = false;
        /**
         * Keeps the enclosing activity reachable from code that holds only the thread.
         */
        public final VerifyEmailActivity activity = VerifyEmailActivity.this;

        public static void setRunning(EmailVerifyThread thread, boolean running) {
            thread.running = running;
        }

        public static void setRequested(EmailVerifyThread thread, boolean requested) {
            thread.requested = requested;
        }

        @Override
        public void run() {
            App app = (App) getApplication();
            final ApiClient apiClient = app.getApiClient();
            // After running is cleared, the loop ends within one 3 s sleep. An interrupt only cuts
            // the sleep short and the loop goes on.
            while (running) {
                if (!requested) {
                    requested = true;
                    apiClient.get("user",
                            new VerifyEmailCallback(this, Objects.requireNonNull(apiClient), VerifyEmailActivity.this));
                }
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    continue;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        View resend = findViewById(R.id.resend);
        resend.setOnClickListener(new ResendEmailClickListener(this));
        View changeEmail = findViewById(R.id.change);
        changeEmail.setOnClickListener(new ChangeEmailClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume creates a new thread, because the previous one was stopped in onPause and
        // cannot be restarted.
        pollThread = new EmailVerifyThread();
        pollThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having created pollThread. The thread ends on its own after its
        // current sleep.
        pollThread.running = false;
    }
}
