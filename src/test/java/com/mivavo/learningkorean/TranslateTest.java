/*
 * Checks both ways into DictionaryActivity: a phrase row's translate icon in the book, and the
 * typed-text screen reached from Home's toolbar. Each start is compared through extras, which
 * packs the target class, the word and the from and to codes into one list. Under the it qualifier
 * the target code is it; otherwise it is en. The dictionary then loads a Google Translate page
 * built from these codes. The typed-text screen rejects blank input with a toast and a missing
 * network with a dialog, and starts nothing in either case.
 */
package com.mivavo.learningkorean;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.translate.*;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: a phrase row's translate button and the toolbar's translate screen lead to DictionaryActivity. */
public class TranslateTest extends AppTest {

    @Test
    @Config(qualifiers = "it")
    public void phraseRowTranslateOpensTheDictionaryOnTheTranslationPage() {
        unpackDatabases();
        GeneralEntry greetings = ((List<GeneralEntry>) send(5, null)).get(0);
        PharseBookActivity book = start(PharseBookActivity.class, new Intent().putExtra(Def.EXTRA_CATEFORY_ENTRY, greetings));
        ListView list = book.findViewById(R.id.listtopic);
        waitFor(() -> list.getChildCount() > 0);
        // Takes and discards an intent the book had already started, so the next call returns the
        // one from the translate click.
        started(book);
        View row = list.getChildAt(0);
        assertEquals("Hello", ((TextView) row.findViewById(R.id.tvtranslate)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_translate).getVisibility());
        row.findViewById(R.id.img_translate).performClick();
        Intent intent = started(book);
        assertEquals(List.of(DictionaryActivity.class.getName(), "안녕하세요", "ko", "it"), extras(intent));

        DictionaryActivity dictionary = start(DictionaryActivity.class, intent);
        assertEquals("안녕하세요", ((TextView) dictionary.findViewById(R.id.tv_word)).getText().toString());
        // The sl and tl parameters carry ko and it, and text carries the word percent-encoded.
        assertEquals("https://translate.google.com/?sl=ko&tl=it&text=%EC%95%88%EB%85%95%ED%95%98%EC%84%B8%EC%9A%94&op=translate",
                shadowOf((WebView) dictionary.findViewById(R.id.web_translate)).getLastLoadedUrl());
    }

    @Test
    public void toolbarTranslateTakesTypedTextAndRefusesEmptyTextOrNoNetwork() {
        unpackDatabases();
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.ic_translate).performClick();
        BasePlusTranslateActivity plus = start(BasePlusTranslateActivity.class, started(home));
        EditText field = plus.findViewById(R.id.edt_phrase);
        // Whitespace-only input counts as empty.
        field.setText("  ");
        plus.findViewById(R.id.btn_translate).performClick();
        assertEquals("Type a phrase first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(plus).getNextStartedActivity());

        // The trailing space is dropped, so the extra holds the word alone.
        field.setText("감사합니다 ");
        plus.findViewById(R.id.btn_translate).performClick();
        assertEquals(List.of(DictionaryActivity.class.getName(), "감사합니다", "ko", "en"), extras(started(plus)));

        // With no active network the click opens the no-connection dialog instead of starting the
        // dictionary.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        plus.findViewById(R.id.btn_translate).performClick();
        assertNull(shadowOf(plus).getNextStartedActivity());
        assertEquals(context().getString(com.mivavo.library.R.string.no_internet_connect_translate),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static List<String> extras(Intent intent) {
        // Puts the component and the three extras in one list, so a single assertEquals checks
        // them all.
        return List.of(intent.getComponent().getClassName(), intent.getStringExtra(Def.EXTRA_WORD_TRANSLATE),
                intent.getStringExtra(Def.EXTRA_FROM_TRANSLATE), intent.getStringExtra(Def.EXTRA_TO_TRANSLATE));
    }
}
