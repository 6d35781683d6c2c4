// Stand-in for the Play Billing library's Purchase: the state and token of a purchase. The billing stand-in
// never makes one.
package com.android.billingclient.api;

public final class Purchase {

    /** Purchase states. */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private int purchaseState;
    private String purchaseToken;

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
