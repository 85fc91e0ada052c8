// Stand-in for an embedded YouTube player view (not served): a real View that shows no video but keeps the player's state (video, ready, playing or paused) and tells its listener.
package com.jaedongchicken.ytplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.jaedongchicken.ytplayer.model.YTParams;

public class YoutubePlayerView extends View {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private String videoId;
    private YouTubeListener listener;
    private STATE state = STATE.UNSTARTED;

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the video; with nothing to load, the listener hears onReady next on the main thread. */
    public void initialize(String videoId, YTParams params, YouTubeListener listener) {
        this.videoId = videoId;
        this.listener = listener;
        state = STATE.UNSTARTED;
        mainThread.post(() -> {
            if (this.listener == listener) {
                listener.onReady();
            }
        });
    }

    public void play() {
        changeState(STATE.PLAYING);
    }

    public void pause() {
        changeState(STATE.PAUSED);
    }

    public void destroy() {
        videoId = null;
        listener = null;
        state = STATE.UNSTARTED;
    }

    private void changeState(STATE newState) {
        if (videoId != null && state != newState) {
            state = newState;
            if (listener != null) {
                listener.onStateChange(newState);
            }
        }
    }

    public enum STATE {
        UNSTARTED,
        PLAYING,
        PAUSED
    }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String arg);

        void onPlaybackRateChange(String arg);

        void onError(String error);

        void onApiChange(String arg);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void logs(String log);
    }
}
