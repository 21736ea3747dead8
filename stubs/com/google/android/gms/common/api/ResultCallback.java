// Stand-in for com.google.android.gms.common.api.ResultCallback of Google Play services
// (play-services-base): called with the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
