// Stand-in for ExoPlayer's player (not served): plays nothing but keeps its state (source prepared, play when ready, playback state and speed) and tells its listeners of state changes.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);

    SimpleExoPlayer() {
    }

    /** With nothing to load, a prepared source is at once ready. */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        // ExoPlayer passes through STATE_BUFFERING first; here listeners see only the step to
        // STATE_READY.
        setPlaybackState(STATE_READY);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters == null ? new PlaybackParameters(1f, 1f) : playbackParameters;
        // Listeners hear at once, even for unchanged parameters; ExoPlayer reports a change only
        // after its playback thread applies it.
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    public void stop() {
        mediaSource = null;
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        mediaSource = null;
        playWhenReady = false;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }
}
