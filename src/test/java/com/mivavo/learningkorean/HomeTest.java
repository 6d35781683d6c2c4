/*
 * Tests the home screen through real activities, reading results from views, drawables and saved
 * preferences. A first launch goes through the language picker, and a later launch opens home in
 * the picked language. The category list shows the star and score saved for each category. Leaving
 * home prompts for a rating until the app has been rated.
 */
package com.mivavo.learningkorean;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Gives the resource id the ImageView's drawable was created from, which tells an "on" icon
     * from an "off" one.
     */
    private static int res(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedLanguageIsTickedSavedAndHomeOpensInItOnTheNextLaunch() {
        // On a fresh install the splash screen starts the picker, and its intent is used to start
        // it.
        SelectLanguageLearningActivity picker = start(SelectLanguageLearningActivity.class,
                started(start(SplashActivity.class, new Intent(Intent.ACTION_MAIN))));
        ListView rows = picker.findViewById(R.id.listcategory);
        assertEquals("Japanese", text(rows.getChildAt(2), R.id.tv_language));
        // Tapping the third row picks Japanese, saves its code and leaves the tick on that row
        // alone.
        rows.getChildAt(2).performClick();
        idle();
        assertEquals("ja", ReferenceControl.getLanguageCodeLearning(context()));
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(i == 2 ? R.drawable.ic_tick_on : R.drawable.ic_tick_off, res(rows.getChildAt(i), R.id.img_tick));
        }
        picker.findViewById(R.id.btn_get_start).performClick();
        assertEquals(HomeActivity.class.getName(), started(picker).getComponent().getClassName());

        // With a language now saved, a second launch skips the picker and goes straight to home.
        Intent next = started(start(SplashActivity.class, new Intent(Intent.ACTION_MAIN)));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(mivavo.lib.controler.ReferenceControl.isProActive(context()));
        HomeActivity home = start(HomeActivity.class, next);
        // Both the title view and the toolbar title name the picked language.
        assertEquals("Learn Japanese", text(home.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Learn Japanese", ((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        ListView categories = home.findViewById(R.id.listcategory);
        // Categories load in the background, so the test waits for the first row before reading
        // its title from the Japanese data.
        waitFor(() -> categories.getChildCount() > 0);
        assertEquals("挨拶", ((GeneralEntry) categories.getItemAtPosition(0)).getTitle());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void homeListsCategoriesWithTheirSavedStarAndScore() {
        unpackDatabases();
        BookMarkDB db = new BookMarkDB(context());
        // Each triple holds a category id, its star count and its score.
        int[][] saved = {{20, 3, 250}, {30, 5, 750}};
        for (int[] s : saved) {
            GeneralEntry category = new GeneralEntry();
            category.setId(s[0]);
            category.setStar(s[1]);
            category.setScore(s[2]);
            db.addCategoryBookmark(category);
        }
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView list = home.findViewById(R.id.listcategory);
        waitFor(() -> list.getChildCount() == 3);
        // The item's title is the learned-language title, while the row's title view shows the
        // translation.
        assertEquals("인사", ((GeneralEntry) list.getItemAtPosition(0)).getTitle());
        String[] titles = {"Greetings", "Numbers", "Food"};
        // The first category has no saved row and shows 0% with no star; the saved scores 250 and
        // 750 show as 50% and 100%.
        String[] scores = {"0%", "50%", "100%"};
        int[] stars = {0, 3, 5};
        int[] starIds = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], text(row, R.id.tv_category_title));
            assertEquals(scores[i], text(row, R.id.tv_score));
            for (int s = 0; s < 5; s++) {
                // The first stars[i] icons are on and the rest off, so the second row has three on
                // and two off.
                assertEquals(s < stars[i] ? R.drawable.ic_star_on : R.drawable.ic_star_off, res(row, starIds[s]));
            }
        }
    }

    @Test
    public void leavingAsksForARatingUntilTheAppIsRated() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        // Finishing home while the app is unrated starts the rating screen.
        home.finish();
        Intent prompt = started(home);
        assertEquals(RatingJalnotiaAppActivity.class.getName(), prompt.getComponent().getClassName());
        RatingJalnotiaAppActivity rating = start(RatingJalnotiaAppActivity.class, prompt);
        ArrayList<View> rate = new ArrayList<>();
        rating.getWindow().getDecorView().findViewsWithText(rate, rating.getString(R.string.rate_app_now), View.FIND_VIEWS_WITH_TEXT);
        // The rate-now button marks the app rated and opens the app's store page.
        rate.get(0).performClick();
        assertTrue(mivavo.lib.controler.ReferenceControl.isRatedApp(context()));
        assertEquals("market://details?id=com.jalnotia.learnlanguages", started(rating).getDataString());

        // Once the app is rated, finishing home starts nothing.
        HomeActivity second = start(HomeActivity.class, new Intent());
        second.finish();
        idle();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
