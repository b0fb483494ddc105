/*
 * Sets up in-app billing as the store's payment method and wires three buy buttons to SKUs "0",
 * "1" and "2". init must run first: it creates the billing service and observer, registers the
 * observer, and shows dialog 5 until billing support is known. If checkBillingSupported returns
 * false it falls back to PayPalPaymentMethod. onStart and onStop keep the observer's registration
 * in step with the activity lifecycle, and onDestroy unbinds the service.
 */
package com.allefen.locknroll.deluxe.store;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.allefen.locknroll.R;

import java.util.HashMap;
import java.util.Map;

import name.belvilia.andutil.util.DialogUtil;

public class GooglePaymentMethod implements PaymentMethod {
    private BillingService mBillingService;
    private CoinsPurchaseObserver mCoinsPurchaseObserver;
    private Button mStoreBuyCoinsButton1;
    private Button mStoreBuyCoinsButton2;
    private Button mStoreBuyCoinsButton3;
    private StoreActivity mStoreActivity;
    /**
     * Guards against registering twice when onStart follows init, which has already registered.
     */
    private boolean mIsRegistered;

    @Override
    public void init(StoreActivity activity) {
        mStoreActivity = activity;
        mCoinsPurchaseObserver = new CoinsPurchaseObserver(activity, new Handler());
        mBillingService = new BillingService();
        mBillingService.setContext(activity);
        ResponseHandler.register(mCoinsPurchaseObserver);
        mIsRegistered = true;
        setupOrResetWidgets();
        DialogUtil.safeShow(activity, 5);
        if (!mBillingService.checkBillingSupported()) {
            DialogUtil.safeDismiss(activity, 5);
            activity.setPaymentMethod(new PayPalPaymentMethod());
        }
    }

    @Override
    public void onStart() {
        if (!mIsRegistered) {
            ResponseHandler.register(mCoinsPurchaseObserver);
            mIsRegistered = true;
        }
    }

    @Override
    public void onStop() {
        ResponseHandler.unregister(mCoinsPurchaseObserver);
        mIsRegistered = false;
    }

    @Override
    public void onDestroy() {
        // Depends on init having run, since mBillingService is only assigned there.
        mBillingService.unbind();
    }

    private void setupOrResetWidgets() {
        mStoreBuyCoinsButton1 = (Button) mStoreActivity
                .findViewById(R.id.storeBuyCoinsButton1);
        setupBuyButton(mStoreBuyCoinsButton1, "0");

        mStoreBuyCoinsButton2 = (Button) mStoreActivity
                .findViewById(R.id.storeBuyCoinsButton2);
        setupBuyButton(mStoreBuyCoinsButton2, "1");
        mStoreBuyCoinsButton3 = (Button) mStoreActivity
                .findViewById(R.id.storeBuyCoinsButton3);
        setupBuyButton(mStoreBuyCoinsButton3, "2");

    }

    private void setupBuyButton(Button googleMarketButton, final String sku) {
        googleMarketButton.setVisibility(View.VISIBLE);
        googleMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyPressed(sku);
            }
        });
    }

    private void onBuyPressed(String sku) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", sku);
        mStoreActivity.mMetrics.trackEvent("Google buy button pressed.", params);

        // A false return means the purchase request was not issued, so dialog 2 is shown;
        // otherwise the outcome comes back through the registered CoinsPurchaseObserver.
        if (!mBillingService.requestPurchase(sku, null)) {
            DialogUtil.safeShow(mStoreActivity, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
