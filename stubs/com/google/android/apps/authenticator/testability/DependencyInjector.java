package com.google.android.apps.authenticator.testability;

import android.content.Context;

import com.google.android.apps.authenticator.AccountDb;
import com.google.android.apps.authenticator.OptionalFeatures;

/**
 * Stand-in for Google Authenticator's DependencyInjector: hands out the shared AccountDb (opened
 * in the application context given to configureForProductionIfNotConfigured), the
 * OptionalFeatures and the test StartActivityListener (none in this build).
 */
public final class DependencyInjector {

    private static Context sContext;
    private static AccountDb sAccountDb;
    private static final OptionalFeatures sOptionalFeatures = new OptionalFeatures();

    private DependencyInjector() {
    }

    /** A new application (as in each test run) gets its own AccountDb. */
    public static synchronized void configureForProductionIfNotConfigured(Context context) {
        Context appContext = context.getApplicationContext();
        if (sContext != appContext) {
            sContext = appContext;
            sAccountDb = null;
        }
    }

    public static synchronized AccountDb getAccountDb() {
        if (sAccountDb == null) {
            sAccountDb = new AccountDb(sContext);
        }
        return sAccountDb;
    }

    public static OptionalFeatures getOptionalFeatures() {
        return sOptionalFeatures;
    }

    public static StartActivityListener getStartActivityListener() {
        return null;
    }
}
