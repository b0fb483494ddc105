package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the PayPal Mobile Express Checkout (MEP) library: its checkout opens
 * PayPalActivity, which answers canceled, so nothing is ever paid.
 */
public class PayPal {
    private static PayPal sInstance;

    /** Null until initWithAppID has run. */
    public static PayPal getInstance() {
        return sInstance;
    }

    public static PayPal initWithAppID(Context context, String appId, int server) {
        sInstance = new PayPal();
        return sInstance;
    }

    public void setLanguage(String language) {
    }

    public void setShippingEnabled(boolean enabled) {
    }

    public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
        return new CheckoutButton(context);
    }

    /** The intent to start for a result; the result is always Activity.RESULT_CANCELED. */
    public Intent checkout(PayPalPayment payment, Context context) {
        return new Intent(context, PayPalActivity.class);
    }
}
