// Stand-in for Google Mobile Ads' MobileAds: no ad network is used here, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: no ad is ever served. */
    public static void initialize(Context context, String applicationCode) {
    }
}
