package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the PayPal MEP checkout screen: closes at once with the default result,
 * Activity.RESULT_CANCELED.
 */
public class PayPalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
