// Part of the stand-in for Google Sign-In: signs in the account that the "google_signin" setting
// names, at once and without a screen.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        String email = context.getSharedPreferences("google_signin", Context.MODE_PRIVATE).getString("account", null);
        if (email == null || email.isEmpty()) return Tasks.forException(new IllegalStateException("No account is signed in on this device."));
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
