/*
 * Reacts to billing callbacks for the store screen. An answer about billing support dismisses
 * dialog 5, which GooglePaymentMethod.init shows, and switches to PayPal when billing is
 * unsupported. A completed purchase dismisses dialog 3 and refreshes the store UI, while request
 * and restore responses are ignored.
 */
package com.allefen.locknroll.deluxe.store;

import android.os.Handler;

import name.belvilia.andutil.util.DialogUtil;

public class CoinsPurchaseObserver extends PurchaseObserver {
    private static final String LOG_TAG = CoinsPurchaseObserver.class.getSimpleName();
    private final StoreActivity mStoreActivity;

    public CoinsPurchaseObserver(StoreActivity activity, Handler handler) {
        super(activity, handler);
        mStoreActivity = activity;
    }

    @Override
    public void onBillingSupported(boolean supported) {
        DialogUtil.safeDismiss(mStoreActivity, 5);
        if (!supported) {
            mStoreActivity.setPaymentMethod(new PayPalPaymentMethod());
        }
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        // Any other purchase state is ignored here.
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
            DialogUtil.safeDismiss(mStoreActivity, 3);
            mStoreActivity.updateUi();
        }
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
    }
}
