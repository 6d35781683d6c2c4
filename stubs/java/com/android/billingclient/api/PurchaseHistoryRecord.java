// Stand-in for the Play Billing library's PurchaseHistoryRecord: the product and token of a past purchase.
// The billing stand-in's history is empty, so it never makes one.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private String sku;
    private String purchaseToken;

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
