package com.google.android.apps.authenticator.testability;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Authenticator's StartActivityListener: a test hook that may take over an
 * Activity launch (true = handled, the real launch is skipped).
 */
public interface StartActivityListener {

    boolean onStartActivityInvoked(Context sourceContext, Intent intent);
}
