// Stand-in for Google Mobile Ads' InterstitialAd: its ad unit id can be set once; a load with an
// ad unit id succeeds, one without fails; show() of a loaded ad opens and closes it. The listener
// is told on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private final Handler main = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        if (adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean ok = adUnitId != null && !adUnitId.isEmpty();
        main.post(() -> {
            loaded = ok;
            if (adListener == null) return;
            if (ok) adListener.onAdLoaded(); else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            if (adListener == null) return;
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
