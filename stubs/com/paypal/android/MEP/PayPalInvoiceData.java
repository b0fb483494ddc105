package com.paypal.android.MEP;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Stand-in for the PayPal MEP invoice: the stand-in checkout never reads it, so only the item list
 * is kept.
 */
public class PayPalInvoiceData {
    private final ArrayList<PayPalInvoiceItem> mInvoiceItems = new ArrayList<PayPalInvoiceItem>();

    public void setTax(BigDecimal tax) {
    }

    public void setShipping(BigDecimal shipping) {
    }

    public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
        return mInvoiceItems;
    }
}
