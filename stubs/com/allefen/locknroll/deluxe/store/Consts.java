package com.allefen.locknroll.deluxe.store;

/**
 * Stand-in for the Google Market in-app billing client's Consts.
 */
public class Consts {

    public enum PurchaseState {
        PURCHASED
    }

    /** Codes of server responses; the stand-in billing sends none. */
    public enum ResponseCode {
    }
}
