package com.android.billingclient.api;

/**
 * STAND-IN for the store billing library's purchase record (the billing library is not served
 * here): the SKU it is for.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
