// Replacement for the maker's shared library (side menu helper): opens and closes the side menu
// view (R.id.menu) of the layout.
package other.extras.toolbar;

import android.view.View;

import mivavo.lib.common.UtilFunction;

public class BaseActivityHelper {

    /**
     * Whether the side menu is shown.
     */
    public enum State {
        CLOSED, OPEN
    }

    private View menu;

    /**
     * Find the side menu in the root view.
     *
     * @param root the window's root view
     * @param icon the toolbar's menu icon (it stays three bars in both states)
     */
    public void init(View root, MaterialMenuIconToolbar icon) {
        menu = root.findViewById(com.mivavo.library.R.id.menu);
    }

    /**
     * The menu's current state: OPEN while it is visible.
     */
    public State getState() {
        return menu != null && menu.getVisibility() == View.VISIBLE ? State.OPEN : State.CLOSED;
    }

    /**
     * Move the menu away from the given state: an open menu is closed, a closed one fades in.
     */
    public void changeStatus(State state) {
        if (menu == null) {
            return;
        }
        if (state == State.OPEN) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
            UtilFunction.fadeInView(menu, 300);
        }
    }
}
