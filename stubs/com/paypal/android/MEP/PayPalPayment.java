package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * Stand-in for the PayPal MEP payment: the stand-in checkout never reads it, so it keeps nothing.
 */
public class PayPalPayment {

    public void setCurrencyType(String currency) {
    }

    public void setRecipient(String recipient) {
    }

    public void setSubtotal(BigDecimal subtotal) {
    }

    public void setPaymentType(int type) {
    }

    public void setInvoiceData(PayPalInvoiceData invoiceData) {
    }

    public void setMerchantName(String name) {
    }

    public void setDescription(String description) {
    }

    public void setMemo(String memo) {
    }
}
