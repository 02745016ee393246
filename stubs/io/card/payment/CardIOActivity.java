package io.card.payment;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for card.io's card scanner screen (camera device). No camera here:
 * canReadCardWithCamera() is false, and if started it finishes at once with RESULT_CANCELED.
 */
public class CardIOActivity extends Activity {

    public static final String EXTRA_APP_TOKEN = "io.card.payment.appToken";
    public static final String EXTRA_REQUIRE_EXPIRY = "io.card.payment.requireExpiry";
    public static final String EXTRA_REQUIRE_CVV = "io.card.payment.requireCVV";
    public static final String EXTRA_REQUIRE_POSTAL_CODE = "io.card.payment.requirePostalCode";
    public static final String EXTRA_SUPPRESS_MANUAL_ENTRY = "io.card.payment.suppressManual";
    public static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";

    /**
     * Always false here, unlike card.io, which checks the device camera.
     */
    public static boolean canReadCardWithCamera() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
