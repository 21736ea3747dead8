// Stand-in for com.google.android.gms.common.api.Status of Google Play services
// (play-services-base): the result of a call such as GoogleSignInApi.signOut. The app reads
// nothing from it.
package com.google.android.gms.common.api;

public final class Status {
}
