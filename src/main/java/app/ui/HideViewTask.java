/*
 * Runnable that hides the settings fragment's avatarProgress view with GONE, which also frees the
 * space it took in the layout.
 */
package app.ui;

import android.view.View;

import com.velnedex.GlobalSettingsActivity;

public class HideViewTask implements Runnable {
    public final GlobalSettingsActivity.GlobalSettingsFragment owner;

    public HideViewTask(GlobalSettingsActivity.GlobalSettingsFragment settings) {
        owner = settings;
    }

    @Override
    public void run() {
        owner.avatarProgress.setVisibility(View.GONE);
    }
}
