// Stand-in for VolleyPlus's VolleyError: a request that failed.
package com.android.volley.error;

public class VolleyError extends Exception {
    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
