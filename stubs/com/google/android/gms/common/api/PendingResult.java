// Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services
// (play-services-base). Without Google Play services nothing is waited on: the result is known
// when the call returns, and a callback set on it is called at once.
package com.google.android.gms.common.api;

public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
