// Replacement for the maker's shared library: the code BaseActivity and BaseActionBarActivity share.
package mivavo.lib.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import mivavo.lib.common.AdsUtil;

final class BaseSupport {

    private BaseSupport() {
    }

    /**
     * The image loader, configured with defaults and initialised on first use.
     */
    static ImageLoader imageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
        return loader;
    }

    /**
     * Hand the activity's ad slot (lnAdmob), if its layout has one, to AdsUtil.
     */
    static void initAds(Activity activity) {
        View slot = activity.findViewById(com.mivavo.library.R.id.lnAdmob);
        if (slot instanceof ViewGroup) {
            AdsUtil.addAdMod(activity, (ViewGroup) slot);
        }
    }
}
