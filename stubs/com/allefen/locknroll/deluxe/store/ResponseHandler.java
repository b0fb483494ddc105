package com.allefen.locknroll.deluxe.store;

/**
 * Stand-in for the Google Market in-app billing client's ResponseHandler: the stand-in billing
 * sends no responses, so there is nothing to pass on to an observer.
 */
public class ResponseHandler {

    public static void register(PurchaseObserver observer) {
    }

    public static void unregister(PurchaseObserver observer) {
    }
}
