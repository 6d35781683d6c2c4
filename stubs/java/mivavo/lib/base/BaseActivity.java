// Replacement for the maker's shared library: the base of the app's plain screens (an Activity
// using the framework fragments): image loader, ads (plain stand-in, none shown) and the maker's
// house ads (plain stand-in, none).
package mivavo.lib.base;

import android.app.Activity;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import mivavo.lib.awabeapp.AppEntry;

public class BaseActivity extends Activity {

    protected static ImageLoader imageloader;

    /**
     * Set up the shared image loader (once) and keep it in imageloader.
     */
    public void initImageLoader(Context context) {
        imageloader = BaseSupport.imageLoader(context);
    }

    /**
     * Set up the banner ad of the layout's ad slot. The stand-in shows no ad, full screen or not.
     *
     * @param fullScreen whether a full-screen ad is wanted too
     */
    public void initAds(boolean fullScreen) {
        BaseSupport.initAds(this);
    }

    /**
     * Read the maker's list of other apps from the downloaded database. The stand-in lists none,
     * so there is nothing to read.
     */
    public void getAppList() {
    }

    /**
     * The maker's app to advertise when leaving, or null: the stand-in has none.
     */
    public AppEntry getAppEntryAdmod() {
        return null;
    }
}
