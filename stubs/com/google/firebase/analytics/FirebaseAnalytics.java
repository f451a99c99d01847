// Stand-in for Firebase Analytics (an analytics service): keeps the user id and what was logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public String userId;
    public final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * This stub only records the event in memory, unlike the real SDK, which sends logged events
     * to its analytics service.
     */
    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params));
    }
}
