package com.velnedex.mjpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the frames of an MJPEG stream on a surface, read by a playback thread from an
 * MjpegInputStream. Display modes: 1 the stream's own size (setResolution), 4 best fit, 8 full
 * view; showFps adds a frames-per-second overlay.
 */
public class MjpegView extends SurfaceView {
    /**
     * Any mode other than 4 or 8 is drawn like 1: centred at setResolution's size, with no
     * scaling.
     */
    public static final int SIZE_STANDARD = 1;
    public static final int SIZE_BEST_FIT = 4;
    public static final int SIZE_FULLSCREEN = 8;

    public MjpegInputStream source;
    public PlaybackThread thread;
    /**
     * Volatile because the playback thread reads it while the UI thread writes it.
     */
    public volatile boolean streaming;
    public boolean showFps;
    public int displayMode = SIZE_STANDARD;
    public int streamWidth = 320;
    public int streamHeight = 240;
    public final Paint fpsPaint = new Paint();

    public MjpegView(Context context) {
        super(context);
        fpsPaint.setColor(Color.WHITE);
        fpsPaint.setTextSize(24f);
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fpsPaint.setColor(Color.WHITE);
        fpsPaint.setTextSize(24f);
    }

    public void setResolution(int width, int height) {
        streamWidth = width;
        streamHeight = height;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void showFps(boolean show) {
        showFps = show;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Starts showing the stream; a null source (no connection) shows nothing.
     */
    public void setSource(MjpegInputStream source) {
        // The old thread is told to stop and the old source is closed before the new source is
        // stored.
        stopPlayback();
        this.source = source;
        if (source == null) {
            return;
        }
        streaming = true;
        thread = new PlaybackThread(this);
        thread.start();
    }

    public void stopPlayback() {
        streaming = false;
        if (thread != null) {
            // The thread also sees streaming false the next time its loop checks it.
            thread.interrupt();
            thread = null;
        }
        if (source != null) {
            try {
                // The field keeps the closed stream, so a second call closes it again; release()
                // clears it.
                source.close();
            } catch (IOException e) {
                Log.w("MJPEG", "close: " + e);
            }
        }
    }

    public void release() {
        stopPlayback();
        source = null;
    }

    /**
     * Where a frame goes on a surface of this size, for the display mode.
     */
    public Rect destination(int surfaceWidth, int surfaceHeight, int frameWidth, int frameHeight) {
        if (displayMode == SIZE_FULLSCREEN) {
            return new Rect(0, 0, surfaceWidth, surfaceHeight);
        }
        // Standard mode sizes the frame by streamWidth/streamHeight, not by the decoded bitmap.
        int width = displayMode == SIZE_BEST_FIT ? frameWidth : streamWidth;
        int height = displayMode == SIZE_BEST_FIT ? frameHeight : streamHeight;
        // The size check keeps a zero frame size out of the division. A 640x480 frame on a
        // 1080x1920 surface scales by min(1.6875, 4) to 1080x810.
        if (displayMode == SIZE_BEST_FIT && width > 0 && height > 0) {
            float scale = Math.min((float) surfaceWidth / width, (float) surfaceHeight / height);
            width = Math.round(width * scale);
            height = Math.round(height * scale);
        }
        // The offset is negative when the frame is larger than the surface, so the frame overhangs
        // equally on both sides. Example: top = (1920 - 810) / 2 = 555.
        int left = (surfaceWidth - width) / 2;
        int top = (surfaceHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Draws one frame on the surface, if the surface can be had.
     */
    public void drawFrame(Bitmap frame, String fps) {
        SurfaceHolder holder = getHolder();
        // lockCanvas gives null while the surface isn't ready, and the frame is then dropped.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            // A frame that didn't decode leaves a black surface.
            if (frame != null) {
                canvas.drawBitmap(frame, null,
                        destination(canvas.getWidth(), canvas.getHeight(), frame.getWidth(), frame.getHeight()), null);
            }
            if (showFps && fps != null) {
                canvas.drawText(fps, 10f, 30f, fpsPaint);
            }
        } finally {
            // Posts in finally so a throw while drawing never leaves the surface locked.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Reads frames and draws them until playback stops or the stream ends.
     */
    public static class PlaybackThread extends Thread {
        public final MjpegView view;

        public PlaybackThread(MjpegView view) {
            this.view = view;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            int frames = 0;
            String fps = null;
            // The source is read once; setSource starts a new thread for a new source.
            MjpegInputStream in = view.source;
            while (view.streaming && in != null) {
                try {
                    byte[] data = in.readFrame();
                    if (data == null) {
                        break;
                    }
                    // frameCount counts every frame read, skipped ones too. With skip 3, frames 3,
                    // 6, 9 and so on are decoded.
                    in.frameCount++;
                    if (in.skip > 1 && in.frameCount % in.skip != 0) {
                        continue;
                    }
                    Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
                    frames++;
                    long now = System.currentTimeMillis();
                    // fps counts decoded frames over windows of at least 1 s. It stays null, so
                    // there is no overlay, until the first window closes.
                    if (now - start >= 1000) {
                        fps = frames + " fps";
                        frames = 0;
                        start = now;
                    }
                    view.drawFrame(frame, fps);
                } catch (IOException e) {
                    Log.w("MJPEG", "stream: " + e);
                    break;
                }
            }
            // Also cleared when the stream ends or fails, so isStreaming() turns false.
            view.streaming = false;
        }
    }
}
