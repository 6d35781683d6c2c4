// Stand-in for the Play Billing library's Purchase: the state and token of a purchase. The billing stand-in
// never makes one; a test builds one to hand to an app's onPurchasesUpdated.
package com.android.billingclient.api;

public final class Purchase {

    /** Purchase states. */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final int purchaseState;
    private final String purchaseToken;

    public Purchase(int purchaseState, String purchaseToken) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
