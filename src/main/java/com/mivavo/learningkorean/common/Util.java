package com.mivavo.learningkorean.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.receiver.AlarmLearnDailyReceiver;
import com.mivavo.learningkorean.receiver.AlarmReceiver;
import com.mivavo.learningkorean.translate.BasePlusTranslateActivity;
import com.mivavo.learningkorean.translate.DictionaryActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import mivavo.lib.common.UtilDialog;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class use to support common function
 *
 */
public class Util {

    /**
     * Get path of database
     *
     * @param context
     * @return
     */
    public static String getDatabaseCommunicatePath(Context context) {
        return getDatabasePath(context, Util.getDatabaseCommunicateName());
    }

    /**
     * Get path of database
     *
     * @param context
     * @return
     */
    public static String getDatabaseVocabularyPath(Context context) {
        return getDatabasePath(context, Util.getDatabaseVocabularyName());
    }

    /**
     * Get path of database
     *
     * @param context
     * @return
     */
    public static String getDatabasePath(Context context, String databaseName) {
        // The 5 * 1024 * 1024 argument asks for a storage directory with at least 5 MiB (5,242,880
        // bytes) free; with none available the path is null.
        File path = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 5 * 1024 * 1024, true);
        if (path == null) {
            return null;
        }

        // The file is <storage dir>/data/<databaseName>. A missing file also returns null, so
        // callers cannot tell "no storage" from "no database".
        File offline_db = new File(path, Def.SDCARD_DATA_FOLDER + File.separator + databaseName);
        if (!offline_db.exists()) {
            return null;
        }

        return offline_db.getAbsolutePath();
    }

    /**
     * Get database name
     *
     * @return
     */
    public static String getDatabaseCommunicateName() {
        return Def.SDCARD_DB_COMMUNICATE_NEW;
    }

    /**
     * Get database name
     *
     * @return
     */
    public static String getDatabaseVocabularyName() {
        return Def.SDCARD_DB_VOCABULARY_NEW;
    }

    /**
     * change status bar of application
     *
     * @param color
     * @param activity
     */
    public static void changeSystemStatusBar(int color, Activity activity) {
        // The translucent status flag is set only on API 19 and above. The tint is applied on
        // every version.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // The color argument is passed as a resource id, not a packed color value.
        tintManager.setStatusBarTintResource(color);
    }

    /**
     * A simple method to flip the original string
     *
     * @param input the original string
     * @param token the rotational offset
     * @return the flipped string
     */
    public static String decryption(String input, int token) {
        // Null and empty input both return an empty string, never null.
        String flipped = "";
        if (input == null || input.equals("")) {
            return flipped;
        }

        // offset derived from the key
        int begin = token % 10 + 49;

        // walk through the characters of the input string
        for (int c : input.toCharArray()) {
            // restore a character by reducing its ASCII by key
            if (c - begin == '@') {
                c = ' ';
            } else {
                c -= begin;
            }

            char b = (char) c;
            // attach the symbol to the final string
            flipped += Character.toString(b);
        }

        return flipped;
    }

    /**
     * copy file from old to new location
     * <p>
     * Copies a file from one location to another. Will also work if the new
     * location is in a different file system, as it does a byte copy, rather
     * than a move operation.
     *
     * @param old The old location to copy the file.
     * @param nu  The new location of the copied file.
     * @throws IOException Will thrown if there is an error in file transfer.
     *                     (such as being unable to write to the file, which
     *                     could occur if the device runs out of space). The error
     *                     will contain the paths of both files.
     */

    public static void copyFile(File old, File nu) throws IOException {
        if (nu == null || old == null || !old.exists()) {
            throw new IOException("Old location does not exist when transferring " + (old == null ? null : old.getPath())
                    + " to " + (nu == null ? null : nu.getPath()));
        }

        if (!nu.exists()) {
            nu.createNewFile();
        }

        // Append is false, so an existing destination is overwritten from the start, not extended.
        // The output stream is closed first, and a failure of the flush that its close makes is
        // thrown like any other.
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(old));
             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(nu, false))) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = bis.read(buf, 0, 8192)) != -1) {
                bos.write(buf, 0, r);
            }
        } catch (IOException e) {
            throw new IOException("IOException when transferring " + old.getPath() + " to "
                    + nu.getPath());

        }
    }

    /**
     * Format a number of seconds as mm:ss
     *
     * @param time
     * @return
     */
    public static String toMinuteString(int time) {
        int min = time / 60;
        int second = time % 60;

        // Minutes are not folded into hours, so 125 gives "02:05" and 3600 gives "60:00".
        return String.format("%02d", min) + ":" + String.format("%02d", second);
    }

    /**
     * Get id of image from image name
     *
     * @param context
     * @param name
     * @return
     */
    public static int getImageId(Context context, String name) {
        // Android returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Go to learn again default
     *
     * @param context
     */
    public static void setAlarmLearnDaily(Context context, int numDay) {
        Intent intent = new Intent(context, AlarmLearnDailyReceiver.class);
        // Both alarm methods use request code 0, but they target different receivers, so their
        // PendingIntents stay distinct. The cancel drops only this receiver's earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // numDay 1 gives 86,400,000 ms. The first alarm fires one full period from now, not
        // immediately.
        long repeate = 1000L * 60 * 60 * 24 * numDay;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + repeate,
                repeate, pendingIntent);
    }

    /**
     * Go to learn word again
     *
     * @param context
     */
    public static void setAlarmLearnWordFav(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // The stored interval counts half hours. An interval of 4 gives 30 * 60 * 1000 * 4 =
        // 7,200,000 ms, which is two hours.
        int interval = ReferenceControl.getIntervalHaftHourReminder(context);

        long repeate = 30L * 60 * 1000 * interval;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + repeate, repeate, pendingIntent);
    }

    /**
     * Get random integer in range
     *
     * @param min
     * @param max
     * @return
     */
    public static int random(int min, int max) {
        // This discards 0 to 99 values, depending on the current millisecond, before drawing the
        // one that is used.
        for (int i = 0; i < System.currentTimeMillis() % 100; i++) {
            Math.random();
        }

        // Both ends are inclusive. For min 2 and max 5, the value lies in [2, 6), and the cast
        // gives 2 to 5.
        int result = (int) (Math.random() * ((max - min) + 1) + min);
        // The clamps keep the result within [min, max] if rounding ever lands on an edge.
        if (result > max) {
            result = max;
        }

        if (result < min) {
            result = min;
        }

        return result;
    }

    /**
     * get random index from min to max not index in array
     *
     * @param inArray
     * @param min
     * @param max
     * @return
     */
    public static int getRandomIndex(int inArray, int min, int max) {
        // The range must hold at least one value other than inArray. If min == max == inArray,
        // this loop never ends.
        int index;
        do {
            index = Util.random(min, max);
        } while (index == inArray);
        return index;
    }

    /**
     * Get language learning from resources
     *
     * @param context
     * @return
     */
    public static String getLanguageLearning(Context context) {
        String[] languages = context.getResources().getStringArray(R.array.language_learning_array);

        String[] arr_languages = new String[languages.length];
        String[] arr_languageCodes = new String[languages.length];
        int selectIndex = -1;
        for (int i = 0; i < languages.length; i++) {
            // Each array entry is "Name, code". An entry without a comma gets an empty code, and
            // the first matching code wins.
            String[] temp = languages[i].split(",");
            arr_languages[i] = temp[0].trim();
            if (temp.length > 1) {
                arr_languageCodes[i] = temp[1].trim();
            } else {
                arr_languageCodes[i] = "";
            }

            // This fully qualified name picks the app's ReferenceControl, not the mivavo.lib one
            // imported above.
            if (arr_languageCodes[i].equals(com.mivavo.learningkorean.controller.ReferenceControl.getLanguageCodeLearning(context))) {
                selectIndex = i;
                break;
            }
        }

        if (selectIndex != -1) {
            return arr_languages[selectIndex];
        } else {
            // An empty string means the stored code matched no entry.
            return "";
        }
    }

    public static String getPrimaryKey(String filename, String suffix_filename){
        // The result is "name|suffix". Keys stay distinct only while filename contains no "|".
        return filename + "|" + suffix_filename;
    }

    public static int getSreenWidth(Context context, double ratio) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The result is truncated toward zero: 1080 px at ratio 0.5 gives 540.
        return (int) (width * ratio);
    }

    public static void startPlusTranslate(Activity activity, String phrase) {
        Intent intent = new Intent(activity, BasePlusTranslateActivity.class);
        // This key is a literal, not from Def. The receiving activity must read the same
        // "EXTRA_PHRASE".
        intent.putExtra("EXTRA_PHRASE", phrase);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.mivavo.library.R.animator.zoom_enter,
                com.mivavo.library.R.animator.zoom_exit);
    }

    public static void translate(final Activity activity,  String content, String fromLanguageCode) {
        // check whether internet connect or not
        if (!UtilFunction.isOnline(activity)) {
            UtilDialog.showMyMessage(activity,
                    activity.getString(com.mivavo.library.R.string.no_internet_connect_translate));

            return;
        }

        Intent intent = new Intent(activity, DictionaryActivity.class);
        intent.putExtra(Def.EXTRA_WORD_TRANSLATE, content);
        intent.putExtra(Def.EXTRA_FROM_TRANSLATE, fromLanguageCode);
        // The target language is the app's own language code from UtilLanguage.
        intent.putExtra(Def.EXTRA_TO_TRANSLATE, UtilLanguage.getLanguageCode(activity));
        activity.startActivity(intent);
        activity.overridePendingTransition(com.mivavo.library.R.animator.zoom_enter,
                com.mivavo.library.R.animator.zoom_exit);
    }
}
