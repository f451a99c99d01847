// Stand-in for VolleyPlus's Request: one HTTP request, performed by a RequestQueue on its worker
// thread, its answer delivered on the main thread.
package com.android.volley;

import com.android.volley.error.VolleyError;

public abstract class Request<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    protected final int method;
    protected final String url;
    private final Response.ErrorListener errorListener;

    protected Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    /** Runs on the queue's worker thread. */
    protected abstract T perform() throws Exception;

    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }
}
