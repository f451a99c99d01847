// Stand-in for Tapjoy's TJPlacement (an offerwall service; no content is fetched): a request is
// answered at once, content shows and is dismissed. The listener is told on the main thread.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    public final String name;
    private final TJPlacementListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        main.post(() -> {
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public void showContent() {
        main.post(() -> {
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        });
    }
}
