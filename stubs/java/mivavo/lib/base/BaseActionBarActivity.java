// Replacement for the maker's shared library: the base of the app's screens with a toolbar (an
// AppCompatActivity): image loader and the maker's house ads (plain stand-in, none).
package mivavo.lib.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import mivavo.lib.awabeapp.AppEntry;

public class BaseActionBarActivity extends AppCompatActivity {

    protected static ImageLoader imageloader;

    /**
     * Set up the shared image loader (once, with defaults) and keep it in imageloader.
     */
    public void initImageLoader(Context context) {
        imageloader = ImageLoader.getInstance();
        if (!imageloader.isInited()) {
            imageloader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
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
