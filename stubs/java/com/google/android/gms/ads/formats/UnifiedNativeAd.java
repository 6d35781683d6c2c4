// Stand-in for Google Mobile Ads' UnifiedNativeAd: a loaded native ad (none is ever loaded here).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    /** Receives each native ad an AdLoader loads. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
