// Stand-in for the Play Billing library's PurchaseHistoryRecord: the product and token of a past purchase.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String sku;
    private final String purchaseToken;

    public PurchaseHistoryRecord(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord{sku=" + sku + ", purchaseToken=" + purchaseToken + "}";
    }
}
