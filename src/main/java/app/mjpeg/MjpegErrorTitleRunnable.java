/*
 * When run, sets the given MJPEG activity's title to "Image error".
 */
package app.mjpeg;

import com.velnedex.mjpeg.MjpegActivity;

public class MjpegErrorTitleRunnable implements Runnable {
    public final MjpegActivity activity;

    public MjpegErrorTitleRunnable(MjpegActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setTitle("Image error");
    }
}
