/*
 * Backs a MediaController: start and pause write the same flag on holder.player that isPlaying
 * reads, and each write is followed by holder.updateState. Length, position, buffering and seeking
 * are all reported as absent.
 */
package app.player;

import android.widget.MediaController;

import c.f.a.a.k;

/**
 * Lets the media controller's play/pause button drive the player's play-when-ready flag. Live
 * streams have no known length, so there is no seeking.
 */
public class PlayerControl implements MediaController.MediaPlayerControl {
    public final ExoPlayerHolder holder;

    public PlayerControl(ExoPlayerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void start() {
        ((k) holder.player).f = true;
        holder.updateState();
    }

    @Override
    public void pause() {
        ((k) holder.player).f = false;
        holder.updateState();
    }

    @Override
    public int getDuration() {
        // -1 marks an unknown length; with both canSeek methods false the controller offers no
        // seeking, and seekTo ignores any position it gets.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {
    }

    @Override
    public boolean isPlaying() {
        return ((k) holder.player).f;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
