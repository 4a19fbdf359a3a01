package com.velnedex.exoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import app.player.AdaptiveSourceBuilder;
import app.player.ExoPlayerHolder;
import app.player.PlayerControl;
import app.player.PlayerController;
import app.player.PlayerErrorLogger;
import app.player.PlayerKeyListener;
import app.player.PlayerTouchListener;
import app.player.UriSourceBuilder;

import com.velnedex.CustomVideoView;
import com.velnedex.R;

/**
 * Plays the video whose URI is the intent's data: HLS (extra content_type 2, a live stream or
 * an event's playlist) through AdaptiveSourceBuilder, anything else through UriSourceBuilder. A
 * touch toggles the controls; keys go to them.
 */
public class ExoPlayerActivity extends Activity implements ExoPlayerHolder.PlayerListener, SurfaceHolder.Callback {
    public static final int TYPE_HLS = 2;

    public ExoPlayerHolder player;
    public ExoPlayerHolder.SourceBuilder builder;
    public PlayerController playerController;
    public CustomVideoView surfaceView;
    public View progressView;
    public int contentType;
    public Uri contentUri;
    public int playerState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        contentUri = getIntent().getData();
        contentType = getIntent().getIntExtra("content_type", 0);
        if (contentUri == null) {
            finish();
            return;
        }
        View root = findViewById(R.id.root);
        root.setOnTouchListener(new PlayerTouchListener(this));
        root.setOnKeyListener(new PlayerKeyListener(this));
        progressView = findViewById(R.id.progress);
        surfaceView = (CustomVideoView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        playerController = new PlayerController(this, this);
        playerController.setAnchorView(root);
        preparePlayer();
    }

    public final void preparePlayer() {
        String userAgent = getString(R.string.app_name) + "/1.0 (Linux;Android)";
        if (contentType == TYPE_HLS) {
            builder = new AdaptiveSourceBuilder(this, userAgent, contentUri.toString());
        } else {
            builder = new UriSourceBuilder(this, userAgent, contentUri);
        }
        player = new ExoPlayerHolder(builder);
        player.listener = new PlayerErrorLogger();
        player.listeners.add(this);
        playerController.setMediaPlayer(new PlayerControl(player));
        playerController.setEnabled(true);
        player.surface = surfaceView.getHolder().getSurface();
        builder.build(player);
        new PlayerControl(player).start();
    }

    public final void releasePlayer() {
        if (player != null) {
            builder.cancel();
            player.listeners.remove(this);
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        playerState = playbackState;
        // 4 is ready and 5 ended; before that the stream is still preparing or buffering.
        progressView.setVisibility(playbackState == 4 || playbackState == 5 ? View.GONE : View.VISIBLE);
        if (playbackState == 5) {
            playerController.show(0);
        }
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(this, getString(R.string.playback_failed, e.getMessage()), Toast.LENGTH_LONG).show();
        playerController.show(0);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        surfaceView.setSize(width, height);
        surfaceView.requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.surface = holder.getSurface();
            player.pushSurface(false);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.surface = null;
            player.pushSurface(true);
        }
    }

    public static PlayerController getPlayerController(ExoPlayerActivity activity) {
        return activity.playerController;
    }

    public static void toggleControls(ExoPlayerActivity activity) {
        if (activity.playerController.isShowing()) {
            activity.playerController.hide();
        } else {
            activity.playerController.show(0);
        }
    }
}
