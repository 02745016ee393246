package com.google.android.apps.authenticator.testability;

import android.content.Intent;
import android.preference.PreferenceActivity;

/**
 * Activity with additional hooks for unit testing.
 */
public class TestablePreferenceActivity extends PreferenceActivity {

  /**
   * Runs before any real launch so a test listener can intercept the intent; with no listener
   * installed this behaves exactly like the platform method.
   */
  @Override
  public void startActivity(Intent intent) {
    StartActivityListener listener = DependencyInjector.getStartActivityListener();
    if ((listener != null) && (listener.onStartActivityInvoked(this, intent))) {
      // Intent handled by testing listener: don't perform the default
      // Activity launch
      return;
    }
    // Let the default Activity launch occur
    super.startActivity(intent);
  }

  /**
   * The result-returning variant is intercepted too, so a test sees every launch; when the
   * listener consumes the intent, no result ever comes back for this request code.
   */
  @Override
  public void startActivityForResult(
      Intent intent, int requestCode) {
    StartActivityListener listener = DependencyInjector.getStartActivityListener();
    if ((listener != null) && (listener.onStartActivityInvoked(this, intent))) {
      // Intent handled by testing listener: don't perform the default
      // Activity launch
      return;
    }
    // Let the default Activity launch occur
    super.startActivityForResult(intent, requestCode);
  }
}
