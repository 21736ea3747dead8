// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Sign-In
// (play-services-auth), which needs Google Play services. The account is read from the extras of
// the result intent that the sign-in screen gets back (the EXTRA_* keys below); there is no
// built-in account. A run (under Robolectric, the test) puts these extras in the result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public final class GoogleSignInAccount {
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.EXTRA_ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_DISPLAY_NAME";
    public static final String EXTRA_GIVEN_NAME = "com.google.android.gms.auth.api.signin.EXTRA_GIVEN_NAME";
    public static final String EXTRA_FAMILY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_FAMILY_NAME";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.api.signin.EXTRA_PHOTO_URL";

    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    private GoogleSignInAccount(Intent data) {
        id = data.getStringExtra(EXTRA_ID);
        email = data.getStringExtra(EXTRA_EMAIL);
        displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        givenName = data.getStringExtra(EXTRA_GIVEN_NAME);
        familyName = data.getStringExtra(EXTRA_FAMILY_NAME);
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        photoUrl = photo == null ? null : Uri.parse(photo);
    }

    // The account in the intent, or null when the intent holds none (no id and no email).
    static GoogleSignInAccount fromIntent(Intent data) {
        if (data == null || (data.getStringExtra(EXTRA_ID) == null && data.getStringExtra(EXTRA_EMAIL) == null)) {
            return null;
        }
        return new GoogleSignInAccount(data);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
