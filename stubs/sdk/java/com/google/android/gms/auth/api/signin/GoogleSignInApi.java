/*
 * Stand-in for Google Play services sign-in: reads the sign-in result from the result intent.
 * No Google account screen here: the result intent carries the signed-in account's id as the
 * String extra "googleSignInAccountId". A null intent, or one without that extra, is a failed
 * sign-in (the user cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

public class GoogleSignInApi {
    private static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (TextUtils.isEmpty(id)) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id));
    }
}
