// Stand-in for com.google.android.gms.common.api.Api of Google Play services (play-services-base),
// which needs Google Play services on the device. It names an API that a GoogleApiClient is built
// with, typed by the options that go with it.
package com.google.android.gms.common.api;

public final class Api<O> {
}
