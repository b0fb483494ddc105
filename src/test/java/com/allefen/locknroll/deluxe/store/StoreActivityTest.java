/*
 * Tests buying coins in the store through PayPal's checkout buttons. openStoreWithPayPal waits
 * until a CheckoutButton appears as the last child of the third coin group, and checkoutButton
 * picks an item's button. Results reach the store through its activity-result path, as the
 * checkout would deliver them. One test cancels a checkout; the other pays for all three items and
 * checks the credits, the toast and the redrawn header count.
 */
package com.allefen.locknroll.deluxe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.locknroll.R;
import com.allefen.locknroll.deluxe.CreditTracker;
import com.allefen.locknroll.deluxe.Shown;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * Containers of the three coin items, indexed 0 to 2; each ends with its checkout button once
     * PayPal is ready.
     */
    private static final int[] GROUPS = { R.id.storeBuyCoinsGroup1, R.id.storeBuyCoinsGroup2, R.id.storeBuyCoinsGroup3 };

    private long credits(Activity a) {
        return new CreditTracker(a.getApplication()).getCredits();
    }

    /** Opens the store and waits for PayPal, set up on a thread of its own, to add its buttons. */
    private static StoreActivity openStoreWithPayPal(ActivityController<StoreActivity> controller)
            throws InterruptedException {
        StoreActivity store = controller.setup().get();
        // Up to 500 tries 10 ms apart, about five seconds of waiting. The third group's button is
        // the readiness signal.
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup group = (ViewGroup) store.findViewById(GROUPS[2]);
            if (group.getChildAt(group.getChildCount() - 1) instanceof CheckoutButton) {
                return store;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("PayPal did not set up the buy buttons");
    }

    private static View checkoutButton(StoreActivity store, int item) {
        ViewGroup group = (ViewGroup) store.findViewById(GROUPS[item]);
        return group.getChildAt(group.getChildCount() - 1);
    }

    @Test
    public void withoutGoogleBillingPayPalSellsAndItsCanceledCheckoutBuysNothing() throws Exception {
        StoreActivity store = openStoreWithPayPal(Robolectric.buildActivity(StoreActivity.class));
        checkoutButton(store, 1).performClick();

        // The click starts the checkout for a result. That intent's activity is run, finishes at
        // once, and its result code and data are handed back to the store.
        ShadowActivity.IntentForResult checkout = shadowOf(store).getNextStartedActivityForResult();
        PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, checkout.intent).setup().get();
        assertTrue(payPal.isFinishing());
        shadowOf(store).receiveResult(checkout.intent, shadowOf(payPal).getResultCode(),
                shadowOf(payPal).getResultIntent());
        // The canceled checkout leaves the credits at 200 and closes the store.
        assertEquals(200, credits(store));
        assertTrue(store.isFinishing());
    }

    @Test
    public void aPaidCheckoutAddsTheItemsCreditsShownInTheHeader() throws Exception {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class);
        StoreActivity store = openStoreWithPayPal(controller);
        View count = store.findViewById(R.id.play_game_overlay_text_banana_count);
        assertEquals("200", Shown.value(count));

        // Coins per item. Running totals: 1200, 6200, 21200.
        long[] coins = { 1000, 5000, 15000 };
        long expected = 200;
        for (int item = 0; item < 3; item++) {
            checkoutButton(store, item).performClick();
            // the stand-in never pays: the paid result comes from here
            store.onActivityResult(StoreActivity.PAYPAL_CHECKOUT_REQUEST_ID, Activity.RESULT_OK, null);
            expected += coins[item];
            assertEquals(expected, credits(store));
        }
        assertEquals(store.getString(R.string.purchase_completed), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the header read the credits again: 21200.
        controller.pause().resume();
        assertEquals("21200", Shown.value(count));

        // An item id of "3" is refused and the balance is unchanged.
        assertFalse(StoreActivity.completePurchaseAndAwardCoins("3", store));
        assertEquals(21200, credits(store));
    }
}
