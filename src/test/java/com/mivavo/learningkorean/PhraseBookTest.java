/*
 * Checks the phrase book on a tall screen, so that five phrase rows and three category rows are
 * laid out at once. Opening a category lists its phrases with stars and speaks them through
 * text-to-speech or plays mp3 files; play all highlights the rows in turn. Hearts and add-all fill
 * the favourite tab. BookMarkDB keeps favourites per language along with category scores. The
 * category audio zip is downloaded, unpacked and deleted, and a failed download leaves no audio.
 * Helpers fetch categories by message 5 and read icons and texts from the laid-out rows.
 */
package com.mivavo.learningkorean;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.*;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import contentserver.ContentServer;

import mivavo.lib.common.UtilStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.Function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 (phrase book), 5 (favourites) and 6 (audio download), with BookMarkDB and unzip rules. */
@Config(qualifiers = "h1200dp")
public class PhraseBookTest extends AppTest {
    /**
     * AUDIO is the relative audio folder, passed as-is to the unzip message. FOLDER prefixes it
     * with the app's storage folder and is where mp3 files are written and looked up.
     */
    static final String AUDIO = "audio/ko/communication", FOLDER = Def.SDCARD_FOLDER + "/" + AUDIO;

    @Test
    public void categoryRowOpensItsPhrasesThatSpeakPlayAndPlayAll() throws Exception {
        unpackDatabases();
        // Phrase 2 is saved with three stars and not as a favourite, so its row shows three lit
        // stars.
        new BookMarkDB(context()).addBookmarkEntry(entry(2, 0, 3, false));
        HomeActivity home = start(HomeActivity.class, new Intent());
        // The text-to-speech engine is reported ready by hand, so that speak taps reach it.
        shadowOf(HomeActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListView cats = home.findViewById(R.id.listcategory);
        waitFor(() -> cats.getChildCount() == 3);
        // Tapping the first category, id 10, opens the phrase book through its item view.
        cats.getChildAt(0).findViewById(R.id.item_category).performClick();
        Intent intent = started(home);
        assertEquals(10, ((GeneralEntry) intent.getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY)).getId());
        PharseBookActivity book = book(intent);
        ListView list = book.findViewById(R.id.listtopic);
        assertEquals("Greetings", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());
        // Each row shows the phrase, its romanization and its translation, in that order.
        assertEquals(List.of("안녕하세요", "annyeonghaseyo", "Hello"), texts(list.getChildAt(0)).subList(0, 3));
        assertEquals(List.of(true, true, true, false, false), stars(list.getChildAt(1)));
        // With no audio for the category on disk, opening the phrase book starts the download
        // screen.
        assertEquals(DownloadAudioActivity.class.getName(), started(book).getComponent().getClassName());

        // Without mp3 files, the speak icon falls back to text-to-speech.
        list.getChildAt(3).findViewById(R.id.ic_speak).performClick();
        assertEquals("죄송합니다", shadowOf(HomeActivity.tts).getLastSpokenText());
        // One-byte files named by phrase ids 1 to 5 are enough for the media player shadow, whose
        // provider gives each a length of 100 ms.
        File dir = UtilStorage.getStorageDirByMinFreeSpace(context(), FOLDER, 0, true);
        for (int i = 1; i <= 5; i++) {
            Files.write(new File(dir, i + ".mp3").toPath(), new byte[]{1});
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(HomeActivity.tts).clearLastSpokenText();
        // Once its file exists, phrase 2 plays through the book's MediaPlayer and text-to-speech
        // stays silent.
        list.getChildAt(1).findViewById(R.id.ic_speak).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(book.mp).getState());
        assertNull(shadowOf(HomeActivity.tts).getLastSpokenText());

        // Play all colours the row being played; after 1.7 s the highlight has moved on by one
        // row.
        book.findViewById(R.id.ic_play_all_sound).performClick();
        idle();
        int on = context().getColor(R.color.text_on), off = context().getColor(R.color.black);
        assertEquals(List.of(off, on, off, off, off), column(list, TextView::getCurrentTextColor));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals(List.of(off, off, on, off, off), column(list, TextView::getCurrentTextColor));
    }

    @Test
    public void heartsAndAddAllFillTheFavouriteTabWithPracticeFromFive() {
        unpackDatabases();
        HomeActivity home = start(HomeActivity.class, new Intent());
        PharseBookActivity book = book(category(1));
        ListView list = book.findViewById(R.id.listtopic);
        heart(list, 0);
        assertEquals(R.drawable.ic_favorate_on, heartIcon(list, 0));
        heart(list, 0);
        assertEquals(R.drawable.ic_favorate_off, heartIcon(list, 0));
        // A second tap on a heart removes the favourite, leaving none saved.
        assertTrue(new BookMarkDB(context()).getAllRemindEntry().isEmpty());
        // Hearting rows 3 down to 0 lists the favourites in the order they were added, the reverse
        // of the phrase book.
        for (int i = 3; i >= 0; i--) {
            heart(list, i);
        }
        assertEquals(List.of("넷", "셋", "둘", "하나"), favourites(home));
        // The practice section stays hidden with four favourites.
        assertEquals(View.GONE, home.findViewById(R.id.ln_practice).getVisibility());

        // Add-all with its confirm adds the one phrase not yet hearted, which makes five
        // favourites and shows practice.
        book.findViewById(R.id.img_favorite).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> heartIcon(list, 4) == R.drawable.ic_favorate_on);
        assertEquals(List.of("넷", "셋", "둘", "하나", "다섯"), favourites(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ln_practice).getVisibility());
    }

    @Test
    public void phraseBookWithoutItsPhrasesPausesAndAddsNoFavourites() throws Exception {
        // A phrase book built with no category and then paused must not fail.
        Robolectric.buildActivity(PharseBookActivity.class, new Intent()).setup().pause();
        unpackDatabases();
        Intent intent = category(1);
        // The no-op executor keeps background tasks from running, so this book never loads its
        // phrase list.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        PharseBookActivity book = start(PharseBookActivity.class, intent);
        Throwable[] crash = new Throwable[1];
        // An uncaught exception on another thread is recorded rather than lost; the handler is
        // reset in finally so later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            book.findViewById(R.id.img_favorite).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
            // Gives any work started by the confirm time to run before the checks.
            Thread.sleep(300);
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertNull(crash[0]);
        // With no phrases loaded, add-all saves no favourite.
        assertTrue(new BookMarkDB(context()).getAllRemindEntry().isEmpty());
    }

    @Test
    public void bookmarksKeepOrderLanguageStarsAndCategoryScores() {
        BookMarkDB db = new BookMarkDB(context());
        // a and b are kept for removal later, and id 3 is saved under two types.
        GeneralEntry a = entry(7, 0, 0, true), b = entry(3, 0, 2, true);
        for (GeneralEntry e : List.of(a, b, entry(3, 1, 0, true), entry(5, 0, 4, false))) {
            db.addBookmarkEntry(e);
        }
        // Adding a again replaces its row in place, so keys shows "7/0 again" once and first.
        a.setKorean("again");
        db.addBookmarkEntry(a);
        List<String> keys = new ArrayList<>();
        db.getAllRemindEntry().forEach(e -> keys.add(e.getId() + "/" + e.getType() + " " + e.getKorean()));
        // Entry 5 is not a favourite and is not listed; 3/0 and 3/1 are separate rows.
        assertEquals(List.of("7/0 again", "3/0 k3", "3/1 k3"), keys);
        // Favourites belong to the learned language: under "ja" the Korean ones are hidden, and
        // entry 9 is stored for "ja".
        ReferenceControl.setLanguageCodeLearning(context(), "ja");
        assertTrue(db.getAllRemindEntry().isEmpty());
        db.addBookmarkEntry(entry(9, 0, 1, true));
        ReferenceControl.setLanguageCodeLearning(context(), "ko");

        // Removing a favourite clears its flag but keeps its star, so 3/0 reads "2 false" below.
        db.removeRemindEntry(a);
        db.removeRemindEntry(b);
        ArrayList<GeneralEntry> shown = new ArrayList<>(List.of(entry(7, 0, 0, true), entry(3, 0, 0, true),
                entry(3, 1, 0, false), entry(5, 0, 0, true), entry(9, 0, 0, true)));
        db.setBookmark(shown);
        List<String> marks = new ArrayList<>();
        shown.forEach(e -> marks.add(e.getStar() + " " + e.isRemind()));
        // Entry 9 reads "0 false" because it was saved under "ja"; entry 5 keeps its 4 stars
        // without being a favourite.
        assertEquals(List.of("0 false", "2 false", "0 true", "4 false", "0 false"), marks);

        GeneralEntry cat = entry(10, 0, 3, false);
        cat.setScore(40);
        // Category 10 is saved with star 3 and score 40; setCategoryBookMark fills these into the
        // matching item and leaves category 20 at 0 and 0.
        db.addCategoryBookmark(cat);
        ArrayList<GeneralEntry> cats = new ArrayList<>(List.of(entry(10, 0, 0, false), entry(20, 0, 0, false)));
        db.setCategoryBookMark(cats);
        assertEquals(List.of(3, 40, 0, 0), List.of(cats.get(0).getStar(), cats.get(0).getScore(), cats.get(1).getStar(), cats.get(1).getScore()));
    }

    @Test
    public void phraseBookDownloadsTheCategoryAudioAndThenPlaysFromIt() throws Exception {
        unpackDatabases();
        // The server serves stubs/content on the port set by the content.port system property, and
        // it is stopped in finally even if the wait fails.
        ContentServer server = startContentServer();
        try {
            PharseBookActivity book = book(category(2));
            DownloadAudioActivity download = start(DownloadAudioActivity.class, started(book));
            // The download screen finishes itself once the audio has been fetched and unpacked.
            waitFor(download::isFinishing);
        } finally {
            server.stop();
        }
        for (int id = 11; id <= 15; id++) {
            // The zip is unpacked into one mp3 per phrase id from 11 to 15 and is then deleted.
            assertNotNull(UtilStorage.getCacheFile(context(), FOLDER, id + ".mp3"));
        }
        assertNull(UtilStorage.getCacheFile(context(), FOLDER, Def.AUDIO_ZIP_FILENAME));
        PharseBookActivity again = book(category(2));
        // With the audio present, reopening the category starts no download.
        assertNull(shadowOf(again).getNextStartedActivity());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ((ListView) again.findViewById(R.id.listtopic)).getChildAt(0).findViewById(R.id.ic_speak).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(again.mp).getState());
    }

    @Test
    public void failedDownloadOrUnzipLeavesNoAudio() throws Exception {
        // Unzipping when no zip has been downloaded reports failure.
        assertEquals(Def.RST_CODE_FAIL, send(Def.MESS_ID_UNZIP_MP3, AUDIO));
        unpackDatabases();
        // No content server runs in this test, so downloading category 0 ends in the error dialog.
        start(DownloadAudioActivity.class, category(0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context().getString(R.string.error_downloading),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A blank category entry makes the download screen finish at once.
        assertTrue(start(DownloadAudioActivity.class, new Intent().putExtra(Def.EXTRA_CATEFORY_ENTRY, new GeneralEntry())).isFinishing());
    }

    private static Intent category(int index) {
        // Message 5 returns the categories, and the chosen one is put into the intent the screens
        // read.
        return new Intent().putExtra(Def.EXTRA_CATEFORY_ENTRY, ((List<GeneralEntry>) send(5, null)).get(index));
    }

    private static PharseBookActivity book(Intent intent) {
        PharseBookActivity book = start(PharseBookActivity.class, intent);
        // A book is ready once its five phrase rows are laid out.
        waitFor(() -> ((ListView) book.findViewById(R.id.listtopic)).getChildCount() == 5);
        return book;
    }

    private static GeneralEntry entry(int id, int type, int star, boolean remind) {
        GeneralEntry e = new GeneralEntry();
        e.setId(id);
        e.setType(type);
        e.setStar(star);
        e.setRemind(remind);
        // "k" plus the id gives each entry its own Korean text for the order checks.
        e.setKorean("k" + id);
        return e;
    }

    private static List<Boolean> stars(View row) {
        List<Boolean> out = new ArrayList<>();
        for (int id : new int[]{R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5}) {
            // The star icons come from the library's resources, not the app's.
            out.add(shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == com.mivavo.library.R.drawable.ic_star_on);
        }
        return out;
    }

    private static <T> List<T> column(ListView list, Function<TextView, T> f) {
        List<T> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the Korean text view of each laid-out row.
            out.add(f.apply(list.getChildAt(i).findViewById(R.id.tvkorean)));
        }
        return out;
    }

    private static void heart(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.img_fav).performClick();
        // Idling lets the heart's save and icon change run before the test reads them.
        idle();
    }

    private static int heartIcon(ListView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> favourites(HomeActivity home) {
        home.findViewById(R.id.tab_favorite).performClick();
        int count = new BookMarkDB(context()).getAllRemindEntry().size();
        // list_fav may not exist until the tab is shown, so the wait checks it for null and for as
        // many rows as there are saved favourites.
        waitFor(() -> home.findViewById(R.id.list_fav) != null && ((ListView) home.findViewById(R.id.list_fav)).getChildCount() == count);
        return column(home.findViewById(R.id.list_fav), v -> v.getText().toString());
    }
}
