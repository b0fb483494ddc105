/*
 * Offers PayPal checkout as the store's payment method. init shows dialog 5 and, on a background
 * thread, reuses or creates the PayPal singleton. It then hands that instance to a Handler that
 * stores it, dismisses the dialog, places a checkout button in each of three coin groups and
 * refreshes the store UI. A button press records the SKU, builds a one-item payment and starts
 * checkout with request code 0. onActivityResult reads that SKU back to award coins; on cancel or
 * failure it logs the outcome and ends the activity.
 */
package com.allefen.locknroll.deluxe.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allefen.locknroll.R;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import name.belvilia.andutil.util.DialogUtil;

public class PayPalPaymentMethod implements PaymentMethod {
    private PayPal mPayPal;
    private StoreActivity mStoreActivity;
    /**
     * Set on each buy press and read in onActivityResult, so only the latest checkout's SKU is
     * known when a result arrives.
     */
    private String mLastProductIdViaPayPal;
    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * constructs this object; the worker thread in init hands over the PayPal instance through it,
     * and widgets are built outside the worker.
     */
    private Handler paypalInitializedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPayPal = (PayPal) msg.obj;
            DialogUtil.safeDismiss(mStoreActivity, 5);
            setupOrResetWidgets();
            mStoreActivity.updateUi();
        }
    };

    @Override
    public void init(final StoreActivity activity) {
        mStoreActivity = activity;
        DialogUtil.safeShow(activity, 5);
        new Thread() {
            @Override
            public void run() {
                PayPal pp = PayPal.getInstance();
                // Language and shipping are configured only when a new instance is created; an
                // existing instance is passed on unchanged.
                if (pp == null) {
                    pp = PayPal.initWithAppID(activity.getBaseContext(),
                            "YOUR_PAYPAL_APP_ID",
                            1);
                    pp.setLanguage(PayPalLanguageChooser.getLanguage());
                    pp.setShippingEnabled(false);
                }

                // The message's what is 0 and its obj carries the instance that handleMessage
                // casts back to PayPal.
                paypalInitializedHandler.sendMessage(paypalInitializedHandler
                        .obtainMessage(0, pp));
            }
        }.start();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Needs mPayPal, so it is only reached from the handler after initialization; running it again
     * replaces each group's checkout button.
     */
    private void setupOrResetWidgets() {
        ViewGroup g;

        g = (ViewGroup) mStoreActivity.findViewById(R.id.storeBuyCoinsGroup1);
        setupBuyButton(g, "0");
        g = (ViewGroup) mStoreActivity.findViewById(R.id.storeBuyCoinsGroup2);
        setupBuyButton(g, "1");
        g = (ViewGroup) mStoreActivity.findViewById(R.id.storeBuyCoinsGroup3);
        setupBuyButton(g, "2");
    }

    private void setupBuyButton(final ViewGroup coins1Group,
            final String sku) {
        // Remove any PayPal checkout buttons (but leave the icons and
        // description text).
        for (int childIndex = 0; childIndex < coins1Group.getChildCount(); childIndex++) {
            View child = coins1Group.getChildAt(childIndex);
            if (childIndex > 1) {
                coins1Group.removeView(child);
            }
        }

        // The fresh button is appended after the kept children, and its listener passes this
        // group's SKU to onBuyPressed.
        CheckoutButton launchPayPalButton = mPayPal.getCheckoutButton(
                mStoreActivity, 0,
                0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        coins1Group.addView(launchPayPalButton, params);
        View button;
        button = launchPayPalButton;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyPressed(sku);
            }
        });
    }

    private void onBuyPressed(final String sku) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", sku);
        mStoreActivity.mMetrics.trackEvent("PayPal buy button pressed.", params);
        mLastProductIdViaPayPal = sku;
        PayPalPayment payment = makePayPalPayment(sku);
        Intent checkoutIntent = PayPal.getInstance().checkout(payment,
                mStoreActivity);
        // Request code 0 is the only one onActivityResult handles.
        mStoreActivity.startActivityForResult(checkoutIntent, 0);
    }

    /**
     * Maps the SKU to a price and product name and builds a single-item invoice whose item total
     * equals the subtotal, with zero tax and shipping. For example, "1" gives subtotal 2.99 and
     * one item named 5,000 coins at 2.99. An unknown SKU such as "7" falls back to 0.99 and the
     * name Item.
     */
    private PayPalPayment makePayPalPayment(final String sku) {
        String unitPrice;
        if ("0".equals(sku)) {
            unitPrice = "0.99";
        } else if ("1".equals(sku)) {
            unitPrice = "2.99";
        } else if ("2".equals(sku)) {
            unitPrice = "4.99";
        } else {
            unitPrice = "0.99";
        }

        String productName;
        if ("0".equals(sku)) {
            productName = "1,000 coins";
        } else if ("1".equals(sku)) {
            productName = "5,000 coins";
        } else if ("2".equals(sku)) {
            productName = "15,000 coins";
        } else {
            productName = "Item";
        }

        PayPalPayment newPayment = new PayPalPayment();
        newPayment.setCurrencyType("USD");
        newPayment.setRecipient("payments@merchant.example");
        // Built from strings so the decimal amounts are exact.
        newPayment.setSubtotal(new BigDecimal(unitPrice));
        newPayment.setPaymentType(3);

        PayPalInvoiceData invoiceData = new PayPalInvoiceData();

        invoiceData.setTax(new BigDecimal("0"));
        invoiceData.setShipping(new BigDecimal("0"));

        PayPalInvoiceItem item1 = new PayPalInvoiceItem();

        item1.setName(productName);
        item1.setID(sku);
        item1.setTotalPrice(new BigDecimal(unitPrice));
        item1.setUnitPrice(new BigDecimal(unitPrice));
        item1.setQuantity(1);

        invoiceData.getInvoiceItems().add(item1);

        newPayment.setInvoiceData(invoiceData);
        newPayment.setMerchantName("Example Merchant");
        String description = mStoreActivity.getString(R.string.paypal_description);
        newPayment.setDescription(description);
        String memo = mStoreActivity.getString(R.string.paypal_memo);
        newPayment.setMemo(memo);

        return newPayment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("productId", mLastProductIdViaPayPal);

            switch (resultCode) {
            case Activity.RESULT_OK:
                // The payment succeeded.
                mStoreActivity.mMetrics.trackEvent("PayPal succeeded.", params);
                // StoreActivity awards the coins using the SKU saved at the button press; unlike
                // the cancel and failure paths, the activity is not finished here.
                StoreActivity.completePurchaseAndAwardCoins(mLastProductIdViaPayPal, mStoreActivity);
                break;
            case Activity.RESULT_CANCELED:
                // The payment was canceled.
                mStoreActivity.mMetrics.trackEvent("PayPal canceled.", params);
                mStoreActivity.finish();
                break;
            case 2:
                // The payment failed. Check the
                // com.paypal.android.ERROR_MESSAGE
                // and com.paypal.android.ERROR_ID string extras for
                // details.

                params.put("EXTRA_ERROR_MESSAGE", data
                        .getStringExtra("com.paypal.android.ERROR_MESSAGE"));
                params.put("EXTRA_ERROR_ID", data
                        .getStringExtra("com.paypal.android.ERROR_ID"));
                mStoreActivity.mMetrics.trackEvent("PayPal failed.", params);

                // The toast text joins the error label, the error message extra, the id label and
                // the error id extra in that order.
                String err = mStoreActivity.getString(R.string.paypal_error);
                err += data
                        .getStringExtra("com.paypal.android.ERROR_MESSAGE");
                String id = mStoreActivity.getString(R.string.paypal_id);
                err += id
                        + data
                                .getStringExtra("com.paypal.android.ERROR_ID");
                Toast.makeText(mStoreActivity, err, Toast.LENGTH_LONG).show();
                mStoreActivity.finish();
                break;
            // Any other result code is ignored and the activity stays open.
            default:
                break;
            }
        }
    }
}
