// Stand-in for Google Mobile Ads' AdView (a banner): no ad network is used here, so it stays empty and a
// load reports ERROR_CODE_NO_FILL to its AdListener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** No ad is served, so the unit id is not needed. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The view stays empty, so the size is not needed. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads no ad: the listener hears of the failure, the view shows nothing. */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
