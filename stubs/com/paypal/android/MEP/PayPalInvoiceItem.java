package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * Stand-in for the PayPal MEP invoice item: the stand-in checkout never reads it, so it keeps
 * nothing.
 */
public class PayPalInvoiceItem {

    public void setName(String name) {
    }

    public void setID(String id) {
    }

    public void setTotalPrice(BigDecimal price) {
    }

    public void setUnitPrice(BigDecimal price) {
    }

    public void setQuantity(int quantity) {
    }
}
