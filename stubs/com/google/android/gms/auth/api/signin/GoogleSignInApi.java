// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi of Google Sign-In
// (play-services-auth), reached as Auth.GoogleSignInApi. The real sign-in runs in Google Play
// services, which cannot be had here. The sign-in intent names the real sign-in action; nothing
// here answers it, so the result comes back from whoever runs the app (under Robolectric, the
// test hands the result intent to the activity). The account is read from that result intent
// (GoogleSignInAccount.EXTRA_EMAIL); an intent without one is an unsuccessful sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignInAccount.fromIntent(data));
    }

    // No account is kept between sign-ins, so there is nothing to forget: signing out succeeds.
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status());
    }
}
