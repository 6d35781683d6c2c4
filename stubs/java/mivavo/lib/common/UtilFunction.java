// Replacement for the maker's shared library: network state, fade-in, screen checks, and the
// share / store / mail intents. The maker's other apps (beginner course, English dictionary) are
// plain stand-ins that open their store pages.
package mivavo.lib.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class UtilFunction {

    /**
     * Whether a network connection is up.
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Fade in the activity's view with the given id.
     */
    public static void fadein(Activity activity, int viewId, long ms) {
        fadeInView(activity.findViewById(viewId), ms);
    }

    /**
     * Fade the view in from transparent over ms milliseconds; its visibility stays as it is. A
     * null view is ignored.
     */
    public static void fadeInView(View view, long ms) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ms);
        view.startAnimation(animation);
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Offer the text to other apps through the share chooser.
     */
    public static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(activity, intent);
    }

    /**
     * Open the store page of the package: the store app, else the store's web page.
     */
    public static void gotoAppMarket(Context context, String packageName) {
        try {
            startNewTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startNewTask(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Write a mail with the subject to the address, through the chooser of mail apps.
     */
    public static void sendFeedback(Activity activity, String subject, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startChooser(activity, intent);
    }

    /**
     * The maker's beginner course app: opens its store page.
     */
    public static void startBeginner(Activity activity) {
        gotoAppMarket(activity, activity.getString(com.mivavo.library.R.string.package_beginner));
    }

    /**
     * The maker's English dictionary app: opens its store page (the word is not passed on).
     */
    public static void transEnglishWithDict(Activity activity, String word) {
        gotoAppMarket(activity, activity.getString(com.mivavo.library.R.string.package_english_dictionary));
    }

    private static void startChooser(Context context, Intent intent) {
        startNewTask(context, Intent.createChooser(intent, null));
    }

    private static void startNewTask(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
