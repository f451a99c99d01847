// Stand-in for the YouTube player library's YoutubePlayerView (a video renderer; no video is
// played): a plain solid placeholder that reports the player's states to its listener on the main
// thread. The host's own end() call ends the video.
package com.jaedongchicken.ytplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jaedongchicken.ytplayer.model.YTParams;

public class YoutubePlayerView extends View {
    public enum STATE { PLAYING, PAUSED, ENDED }

    public interface YouTubeListener {
        void logs(String text);

        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String quality);

        void onPlaybackRateChange(String rate);

        void onApiChange(String api);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void onError(String error);
    }

    public String videoId;
    public YTParams params;
    public int positionMillis;
    private YouTubeListener listener;
    private STATE state;
    private final Handler main = new Handler(Looper.getMainLooper());

    public YoutubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(204, 0, 0));
    }

    private void setState(STATE newState) {
        state = newState;
        YouTubeListener l = listener;
        main.post(() -> {
            if (l != null) l.onStateChange(newState);
        });
    }

    public void initialize(String videoId, YTParams params, YouTubeListener listener) {
        this.videoId = videoId;
        this.params = params;
        this.listener = listener;
        positionMillis = 0;
        main.post(listener::onReady);
        if (params.autoplay == 1) setState(STATE.PLAYING);
    }

    public void seekToMillis(int millis) {
        positionMillis = millis;
    }

    public void pause() {
        if (state == STATE.PLAYING) setState(STATE.PAUSED);
    }

    /** Host side: the video plays to its end. */
    public void end() {
        if (state != null) setState(STATE.ENDED);
    }

    public void destroy() {
        listener = null;
        state = null;
    }
}
