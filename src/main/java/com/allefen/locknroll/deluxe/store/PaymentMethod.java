package com.allefen.locknroll.deluxe.store;

import android.content.Intent;

/**
 * A way to pay in the store. StoreActivity forwards its lifecycle and activity results to it.
 */
public interface PaymentMethod {

    /** Sets up the store's buy buttons for this method. */
    void init(StoreActivity activity);

    void onStart();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
