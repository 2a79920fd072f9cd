/*
 * Stand-in for Google Play services sign-in. The sign-in intent is a plain Intent with the action
 * "com.google.android.gms.auth.GOOGLE_SIGN_IN" (nothing here answers it; see GoogleSignInApi for
 * what its result carries). signOut() gives a finished Task.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        return new Task<>();
    }
}
