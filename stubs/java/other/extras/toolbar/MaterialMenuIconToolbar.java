// Replacement for the maker's shared library (material menu icon on a toolbar): puts a
// MaterialMenuDrawable as the navigation icon of the activity's Toolbar.
package other.extras.toolbar;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

public abstract class MaterialMenuIconToolbar {

    /**
     * Set the menu icon on the toolbar that getToolbarViewId names.
     *
     * @param activity the activity holding the toolbar
     * @param color    colour of the icon
     * @param stroke   thickness of its bars
     */
    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        Toolbar toolbar = activity.findViewById(getToolbarViewId());
        if (toolbar != null) {
            toolbar.setNavigationIcon(new MaterialMenuDrawable(activity, color, stroke));
        }
    }

    /**
     * The id of the activity's androidx Toolbar.
     */
    public abstract int getToolbarViewId();

    /**
     * Whether the icon never draws a touch highlight (the stand-in draws none either way).
     */
    public void setNeverDrawTouch(boolean neverDrawTouch) {
    }
}
