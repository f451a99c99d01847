// Stand-in for the Tapjoy SDK (an offerwall service): connect succeeds for a non-empty key, and the
// virtual currency balance starts at 0; only the host's own awardCurrency call adds to it.
// Listeners are told on the main thread.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    static final String CURRENCY = "Hearts";
    private static int balance;
    public static Activity startedActivity;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        // This stub only checks that the key is non-empty, unlike the real SDK, which contacts its
        // servers to connect.
        boolean ok = sdkKey != null && !sdkKey.isEmpty();
        main.post(() -> {
            if (ok) listener.onConnectSuccess(); else listener.onConnectFailure();
        });
    }

    public static synchronized void awardCurrency(int amount) {
        balance += amount;
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        int current;
        synchronized (Tapjoy.class) {
            current = balance;
        }
        main.post(() -> listener.onGetCurrencyBalanceResponse(CURRENCY, current));
    }

    /**
     * This stub spends from the in-memory balance, and a negative amount or one above the balance
     * fails.
     */
    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        boolean ok;
        int remaining;
        synchronized (Tapjoy.class) {
            ok = amount >= 0 && amount <= balance;
            if (ok) balance -= amount;
            remaining = balance;
        }
        main.post(() -> {
            if (ok) listener.onSpendCurrencyResponse(CURRENCY, remaining);
            else listener.onSpendCurrencyResponseFailure("Balance too low");
        });
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void onActivityStart(Activity activity) {
        startedActivity = activity;
    }

    public static void onActivityStop(Activity activity) {
        if (startedActivity == activity) startedActivity = null;
    }
}
