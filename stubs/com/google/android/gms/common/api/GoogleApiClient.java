// Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play services
// (play-services-base). The real client connects to Google Play services on the device, which
// cannot be had here; this one connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    // There is no Google Play services to connect to.
    public void connect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
