// Replacement for the maker's shared library: a message dialog with an OK button.
package mivavo.lib.common;

import android.app.Activity;
import android.app.AlertDialog;

public class UtilDialog {

    /**
     * Show the message in a dialog that closes with OK. Nothing is shown when the activity is
     * finishing.
     *
     * @param activity the activity that owns the dialog
     * @param message  the text
     */
    public static void showMyMessage(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
