// Stand-in for VolleyPlus's RequestQueue: requests run one after another on a worker thread and
// answer on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "volley");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(Request<T> request) {
        worker.execute(() -> {
            try {
                T response = request.perform();
                main.post(() -> request.deliverResponse(response));
            } catch (Exception e) {
                main.post(() -> request.deliverError(new VolleyError(e.getMessage(), e)));
            }
        });
        return request;
    }
}
