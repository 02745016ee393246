package com.google.android.apps.authenticator;

import android.content.Context;

/**
 * Stand-in for Google Authenticator's OptionalFeatures: hooks for builds with extra features.
 * This build has none, so saving an account needs nothing further.
 */
public class OptionalFeatures {

    public void onAuthenticatorActivityAccountSaved(Context context, String account) {
    }
}
