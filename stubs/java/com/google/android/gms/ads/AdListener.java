// Stand-in for Google Mobile Ads' AdListener: callbacks of an ad load (all empty by default).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
