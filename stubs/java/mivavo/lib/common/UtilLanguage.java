// Replacement for the maker's shared library: the user's UI language, saved and applied to resources.
package mivavo.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class UtilLanguage {

    private static final String PREFS = "mivavo_lib";
    private static final String KEY_LANGUAGE_CODE = "language_code";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The user's UI language code (e.g. "en"): the saved one, else the device's.
     */
    public static String getLanguageCode(Context context) {
        return prefs(context).getString(KEY_LANGUAGE_CODE, Locale.getDefault().getLanguage());
    }

    /**
     * Save the device's language as the user's language code.
     */
    public static void setLanguageCode(Context context) {
        prefs(context).edit().putString(KEY_LANGUAGE_CODE, Locale.getDefault().getLanguage()).apply();
    }

    /**
     * Apply the saved language code to the resources of the context.
     */
    @SuppressWarnings("deprecation")
    public static void updateLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(getLanguageCode(context)));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean isChinese(Context context) {
        return getLanguageCode(context).startsWith("zh");
    }

    public static boolean isEnglish(Context context) {
        return getLanguageCode(context).equals("en");
    }

    public static boolean isVietnamese(Context context) {
        return getLanguageCode(context).equals("vi");
    }
}
