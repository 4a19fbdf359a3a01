/*
 * A MediaController whose Back key closes the hosting activity and whose controls hide only in
 * landscape; in portrait hide() does nothing, so once shown they stay on screen. The
 * ExoPlayerActivity argument is not kept.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.MediaController;

import com.velnedex.exoplayer.ExoPlayerActivity;

public class PlayerController extends MediaController {
    public PlayerController(ExoPlayerActivity exoPlayerActivity, Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).finish();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void hide() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.hide();
        }
    }
}
