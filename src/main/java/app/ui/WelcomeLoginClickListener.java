/*
 * Starts LoginActivity from the welcome screen for a result. The outcome returns to
 * WelcomeActivity under request code 1.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.LoginActivity;
import com.velnedex.WelcomeActivity;

public class WelcomeLoginClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeLoginClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity.getApplicationContext(),
            LoginActivity.class), 1);
    }
}
