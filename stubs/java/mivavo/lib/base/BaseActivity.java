// Replacement for the maker's shared library: the base of the app's plain screens (an Activity
// using the framework fragments): ads (plain stand-in, none shown).
package mivavo.lib.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import mivavo.lib.common.AdsUtil;

public class BaseActivity extends Activity {

    /**
     * Hand the layout's ad slot (lnAdmob), if it has one, to AdsUtil. The stand-in shows no ad,
     * full screen or not.
     *
     * @param fullScreen whether a full-screen ad is wanted too
     */
    public void initAds(boolean fullScreen) {
        View slot = findViewById(com.mivavo.library.R.id.lnAdmob);
        if (slot instanceof ViewGroup) {
            AdsUtil.addAdMod(this, (ViewGroup) slot);
        }
    }
}
