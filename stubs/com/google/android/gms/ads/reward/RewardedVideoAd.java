// Stand-in for Google Mobile Ads' RewardedVideoAd: a load with an ad unit id succeeds, one without
// fails; show() of a loaded video plays it through (opened, started, rewarded, completed, closed).
// The listener is told on the main thread.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    public boolean paused;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
        listener = l;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        boolean ok = adUnitId != null && !adUnitId.isEmpty();
        main.post(() -> {
            loaded = ok;
            if (listener == null) return;
            if (ok) listener.onRewardedVideoAdLoaded(); else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoAdClosed();
        });
    }

    public void resume(Context context) {
        paused = false;
    }

    public void pause(Context context) {
        paused = true;
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
