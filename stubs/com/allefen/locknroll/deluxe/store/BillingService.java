package com.allefen.locknroll.deluxe.store;

import android.content.Context;

/**
 * Stand-in for the Google Market in-app billing client's BillingService: billing is not
 * supported, so no request is ever sent and nothing is bought.
 */
public class BillingService {

    public static class RequestPurchase {
    }

    public static class RestoreTransactions {
    }

    public void setContext(Context context) {
    }

    /** False: billing is not supported. */
    public boolean checkBillingSupported() {
        return false;
    }

    /** False: the purchase request is not sent. */
    public boolean requestPurchase(String productId, String developerPayload) {
        return false;
    }

    public void unbind() {
    }
}
