/*
 * Forwards key presses on the player view to the activity's PlayerController, returning Back,
 * Escape and Menu as unhandled so that the default handling gets them.
 */
package app.player;

import android.view.KeyEvent;
import android.view.View;

import com.velnedex.exoplayer.ExoPlayerActivity;

public class PlayerKeyListener implements android.view.View.OnKeyListener {
    public final ExoPlayerActivity activity;

    public PlayerKeyListener(ExoPlayerActivity exoPlayerActivity) {
        activity = exoPlayerActivity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        // Returns whatever the controller's dispatchKeyEvent returns, so keys it ignores still
        // fall through.
        return ExoPlayerActivity.getPlayerController(activity).dispatchKeyEvent(keyEvent);
    }
}
