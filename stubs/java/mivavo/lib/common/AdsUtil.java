// Replacement for the maker's shared library: the banner ad (ads are a plain stand-in, no ad is shown).
package mivavo.lib.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdsUtil {

    /**
     * Put a banner ad into the container. The stand-in has no ads, so the empty slot is collapsed.
     *
     * @param activity the activity showing the ad
     * @param container the ad slot, may be null
     */
    public static void addAdMod(Activity activity, ViewGroup container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
