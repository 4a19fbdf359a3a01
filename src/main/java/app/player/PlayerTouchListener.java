/*
 * Touch handler for the player view: a press toggles the activity's controls and a release is
 * reported as a click.
 */
package app.player;

import android.view.MotionEvent;
import android.view.View;

import com.velnedex.exoplayer.ExoPlayerActivity;

public class PlayerTouchListener implements android.view.View.OnTouchListener {
    public final ExoPlayerActivity activity;

    public PlayerTouchListener(ExoPlayerActivity exoPlayerActivity) {
        activity = exoPlayerActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ExoPlayerActivity.toggleControls(activity);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            String message = "Motion event: " + motionEvent;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener, so the ACTION_UP that triggers performClick arrives.
        return true;
    }
}
