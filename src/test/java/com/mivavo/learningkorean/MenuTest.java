/*
 * Checks each item of home's side menu. The menu icon toggles the panel, and each item closes it
 * and starts its own screen or chooser. The remove-ads item shows an upgrade dialog. Changing the
 * learned language recreates home in the new language. The tap helper opens the menu, clicks one
 * item and returns the intent that item started.
 */
package com.mivavo.learningkorean;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.awabeapp.JalnotiaAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MenuTest extends AppTest {

    /** Opens the side menu, taps the item and returns what it started once the menu has closed. */
    private static Intent tap(HomeActivity home, int item) {
        home.findViewById(R.id.ic_menu).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu).getVisibility());
        home.findViewById(item).performClick();
        // The helper checks on every call that the item closes the menu.
        assertEquals(View.GONE, home.findViewById(R.id.menu).getVisibility());
        return started(home);
    }

    @Test
    public void menuItemsDoWhatTheySay() {
        unpackDatabases();
        // The controller is kept so the recreated activity can be fetched after the language
        // change.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        HomeActivity home = controller.get();
        // Two taps on the menu icon open the panel and then close it.
        home.findViewById(R.id.ic_menu).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu).getVisibility());
        home.findViewById(R.id.ic_menu).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.menu).getVisibility());

        Intent share = tap(home, R.id.menu_share);
        // Share goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("market://details?id=com.jalnotia.learnlanguages", tap(home, R.id.menu_rating).getDataString());
        // Mail is also wrapped in a chooser, and the inner intent is ACTION_SENDTO with a mailto
        // address.
        Intent mail = tap(home, R.id.menu_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals(SettingActivity.class.getName(), tap(home, R.id.menu_setting).getComponent().getClassName());
        assertEquals(JalnotiaAppActivity.class.getName(), tap(home, R.id.menu_app_jalnotia).getComponent().getClassName());

        // The number of dialogs shown before the tap, so that exactly one new dialog is expected.
        int shown = ShadowDialog.getShownDialogs().size();
        home.findViewById(R.id.ic_menu).performClick();
        home.findViewById(R.id.menu_remove_ads).performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The buy button closes the dialog, and with no purchase made the app stays non-pro.
        upgrade.findViewById(R.id.btn_buy_app).performClick();
        idle();
        assertFalse(upgrade.isShowing());
        assertFalse(mivavo.lib.controler.ReferenceControl.isProActive(home));

        home.findViewById(R.id.ic_menu).performClick();
        home.findViewById(R.id.ln_change_languages).performClick();
        // The second item of the language list picks Chinese and saves "zh".
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("zh", ReferenceControl.getLanguageCodeLearning(home));
        // The language change recreates home, so the controller returns a new instance whose title
        // and first category come from the Chinese data.
        waitFor(() -> controller.get() != home);
        HomeActivity again = controller.get();
        assertEquals("Learn Chinese", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        ListView categories = again.findViewById(R.id.listcategory);
        waitFor(() -> categories.getChildCount() > 0);
        assertEquals("问候", ((GeneralEntry) categories.getItemAtPosition(0)).getTitle());
    }
}
