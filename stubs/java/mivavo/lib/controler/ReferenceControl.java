// Replacement for the maker's shared library: the settings it keeps for the app (pro status,
// rating, reminder interval), in SharedPreferences.
package mivavo.lib.controler;

import android.content.Context;
import android.content.SharedPreferences;

public class ReferenceControl {

    private static final String PREFS = "mivavo_lib";
    private static final String KEY_PRO_ACTIVE = "pro_active";
    private static final String KEY_RATED_APP = "rated_app";
    private static final String KEY_INTERVAL = "interval_haft_hour_reminder";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether the user bought the pro version (default false).
     */
    public static boolean isProActive(Context context) {
        return prefs(context).getBoolean(KEY_PRO_ACTIVE, false);
    }

    public static void setProActive(Context context, boolean proActive) {
        prefs(context).edit().putBoolean(KEY_PRO_ACTIVE, proActive).apply();
    }

    /**
     * Whether the user went to rate the app (default false).
     */
    public static boolean isRatedApp(Context context) {
        return prefs(context).getBoolean(KEY_RATED_APP, false);
    }

    public static void setRatedApp(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED_APP, rated).apply();
    }

    /**
     * The reminder interval in half hours (default 4, two hours).
     */
    public static int getIntervalHaftHourReminder(Context context) {
        return prefs(context).getInt(KEY_INTERVAL, 4);
    }

    public static void setIntervalHaftHourReminder(Context context, int halfHours) {
        prefs(context).edit().putInt(KEY_INTERVAL, halfHours).apply();
    }
}
