/*
 * On click, opens a fixed URL with whatever app handles viewing it, launched from the welcome
 * activity.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velnedex.WelcomeActivity;

public class WelcomeLinkClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;
    public final String url;

    public WelcomeLinkClickListener(WelcomeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // The url is parsed only at click time; if no installed app can view it, startActivity
        // throws.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
