// Replacement for the maker's shared library: a long toast.
package mivavo.lib.common;

import android.content.Context;
import android.widget.Toast;

public class UtilToast {

    /**
     * Show a message as a long toast.
     *
     * @param message the text
     * @param context any context
     */
    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
