// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Sign-In
// (play-services-auth), which needs Google Play services. The account is read from the extras of
// the result intent that the sign-in screen gets back (EXTRA_EMAIL); there is no built-in account.
// A run (under Robolectric, the test) puts the extra in the result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInAccount {
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";

    private final String email;

    private GoogleSignInAccount(String email) {
        this.email = email;
    }

    // The account in the intent, or null when the intent holds none.
    static GoogleSignInAccount fromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL));
    }

    public String getEmail() {
        return email;
    }
}
