// Stand-in for Google Sign-In (a service that can't be had here): no network and no account
// picker. The account is the one a setting on this device names (the email under "account" in the
// "google_signin" preferences); with none set, sign-in fails.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }
}
