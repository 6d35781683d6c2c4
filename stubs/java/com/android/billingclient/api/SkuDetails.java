// Stand-in for the Play Billing library's SkuDetails: the details of a product (nothing reads them here).
package com.android.billingclient.api;

public final class SkuDetails {
}
