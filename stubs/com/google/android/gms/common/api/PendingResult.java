// Stand-in for Google Play services' pending result: already done, answered at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // Calls back at once on the calling thread; in Play services the result is delivered
        // later, on the main thread.
        callback.onResult(result);
    }
}
