/*
 * Drives the phrase book's recorder, speaking and listening screens and the Home quiz through
 * Robolectric by clicking real views and reading back their text, stars, backgrounds and media
 * players. Most tests begin with openBook, which unpacks the databases, makes the audio look
 * present and opens category 10. They then use startedTo to take the intent the book launched and
 * start that screen. Main-looper time is moved forward with pass, so timers and delayed card
 * changes run. Create listeners collect every MediaPlayer shadow, so the newest player can be
 * checked after a click.
 */
package com.mivavo.learningkorean;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.test.TestNativeKoreanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-10: recorder, speaking practice and listening test from the phrase book; quiz from Home. */
public class PracticeTest extends AppTest {

    /**
     * The controller from openBook, kept so a later step can pause and resume the book after
     * working on another screen.
     */
    private ActivityController<PharseBookActivity> book;

    /** Greetings (category 10) in the phrase book, its audio cached so no download is offered. */
    @SuppressWarnings("unchecked")
    private PharseBookActivity openBook() throws Exception {
        unpackDatabases();
        // Five empty mp3 files under this folder make the category's audio look present; the
        // player shadow takes its media info from the provider set below, not from these files.
        File audio = new File(context().getFilesDir(), "jalnotia.learnlanguages/audio/ko/communication");
        audio.mkdirs();
        for (int i = 1; i <= 5; i++) {
            new File(audio, i + ".mp3").createNewFile();
        }
        // ShadowMediaPlayer needs media info for each data source it is given; this answers every
        // source with a 1000 ms clip and zero preparation delay, so play clicks start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        // EXTRA_CATEFORY_ENTRY carries the entry with id 10 from the list that send(5, null)
        // returns.
        book = Robolectric.buildActivity(PharseBookActivity.class,
                new Intent().putExtra("EXTRA_CATEFORY_ENTRY", category((ArrayList<GeneralEntry>) send(5, null)))).setup();
        ListView list = book.get().findViewById(R.id.listtopic);
        // More than one row is awaited because the speaking test clicks the row at index 1.
        waitFor(() -> list.getChildCount() > 1);
        return book.get();
    }

    private static GeneralEntry category(List<GeneralEntry> categories) {
        // get() throws NoSuchElementException when no entry has id 10.
        return categories.stream().filter(c -> c.getId() == 10).findFirst().get();
    }

    /** The next activity started for the given screen, skipping others. */
    private static Intent startedTo(Activity from, Class<?> screen) {
        Intent next;
        // Each started() call takes one intent off the queue, so intents for other screens before
        // the match are used up; only the component's class name is compared.
        do {
            next = started(from);
        } while (!next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lit stars (img_star1..5) under the view. */
    private static int stars(View root) {
        int n = 0;
        for (int id : new int[]{R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5}) {
            ImageView star = root.findViewById(id);
            // A star counts only when its drawable came from ic_star_on, so the result runs from 0
            // to 5.
            n += shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_on ? 1 : 0;
        }
        return n;
    }

    private static void pass(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recorderPlaysRecordsPlaysBackAndSteps() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created after this adds its shadow to the list, so the last element is
        // always the newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PharseBookActivity b = openBook();
        b.findViewById(R.id.cb_recorder).performClick();
        RecorderActivity r = start(RecorderActivity.class, startedTo(b, RecorderActivity.class));
        View f = r.getFragmentManager().findFragmentByTag("fragment").getView();
        assertEquals("안녕하세요", text(f, R.id.tvkorean));
        f.findViewById(R.id.btn_listen).performClick();
        assertEquals(State.STARTED, players.get(players.size() - 1).getState());

        // Granted before the record click, because the Stop label and the timer checked next
        // depend on recording actually starting.
        shadowOf(r.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        f.findViewById(R.id.btn_record).performClick();
        assertEquals("Stop", text(f, R.id.btn_record));
        // Playback of the recording stays disabled while recording and is enabled again once Stop
        // is pressed.
        assertFalse(f.findViewById(R.id.btn_play_record).isEnabled());
        pass(2500);
        // 2500 ms of looper time reads 00:02, so the timer shows whole seconds only.
        assertEquals("00:02", text(f, R.id.tv_time));
        f.findViewById(R.id.btn_record).performClick();
        assertEquals("Record", text(f, R.id.btn_record));
        assertTrue(f.findViewById(R.id.btn_play_record).isEnabled());
        f.findViewById(R.id.btn_play_record).performClick();
        // After the play click the newest player is the one for the recording, not the phrase's
        // audio.
        ShadowMediaPlayer back = players.get(players.size() - 1);
        assertEquals(State.STARTED, back.getState());
        assertEquals(DataSource.toDataSource(new File(context().getExternalFilesDir(null),
                "jalnotia.learnlanguages/recorder/my_voice.3gp").getAbsolutePath()), back.getDataSource());

        // The left hand moves on to the next phrase and the right hand moves back; idle lets each
        // fragment change finish before main_fragment is read.
        r.findViewById(R.id.img_hand_left).performClick();
        idle();
        assertEquals("만나서 반갑습니다", text(r.findViewById(R.id.main_fragment), R.id.tvkorean));
        r.findViewById(R.id.img_hand_right).performClick();
        idle();
        assertEquals("안녕하세요", text(r.findViewById(R.id.main_fragment), R.id.tvkorean));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void speakingRatesSavesAndShowsTheStar() throws Exception {
        PharseBookActivity b = openBook();
        ListView list = b.findViewById(R.id.listtopic);
        list.getChildAt(1).performClick();
        PracticePhraseActivity p = start(PracticePhraseActivity.class, startedTo(b, PracticePhraseActivity.class));
        assertEquals("감사합니다", text(p.getWindow().getDecorView(), R.id.tvkorean));

        // With activity checking on, no installed activity answers the speech-recognition intent,
        // so the speak button must fall back to the practice_no_recognizer toast.
        shadowOf(p.getApplication()).checkActivities(true);
        p.findViewById(R.id.btn_speak).performClick();
        assertEquals(p.getString(R.string.practice_no_recognizer), ShadowToast.getTextOfLatestToast());
        // With checking off, the start goes through and is recorded as a start-for-result, which
        // receiveResult then answers.
        shadowOf(p.getApplication()).checkActivities(false);
        p.findViewById(R.id.btn_speak).performClick();
        Intent ask = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        // Two candidates come back; the screen shows the second, matching one with five stars
        // rather than the first, shorter one.
        shadowOf(p).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("감사", "감사합니다!"))));
        assertEquals("You said: 감사합니다!", text(p.getWindow().getDecorView(), R.id.tv_result));
        assertEquals(5, stars(p.getWindow().getDecorView()));

        ArrayList<GeneralEntry> phrases = (ArrayList<GeneralEntry>) send(0, 10);
        // setBookmark fills the phrases with their saved data, so the five stars from the rating
        // show on the row at index 1.
        new BookMarkDB(context()).setBookmark(phrases);
        assertEquals(5, phrases.get(1).getStar());
        // The book must reload on resume so that row 1 shows the five saved stars.
        book.pause().resume();
        waitFor(() -> list.getChildCount() > 1 && stars(list.getChildAt(1)) == 5);
        ArrayList<GeneralEntry> categories = (ArrayList<GeneralEntry>) send(5, null);
        new BookMarkDB(context()).setCategoryBookMark(categories);
        // After this one rated phrase, the category entry read back through setCategoryBookMark
        // has a star value of 1.
        assertEquals(1, category(categories).getStar());
    }

    @Test
    public void speechRating() {
        // Case and punctuation are ignored; with five letters, one, three and four mismatched
        // positions give 4, 2 and 1; a null reply gives 1; an all-punctuation target and an empty
        // reply give 5.
        assertEquals(5, PracticePhraseActivity.rateSpeech("안녕하세요", "안녕하세요"));
        assertEquals(5, PracticePhraseActivity.rateSpeech("Hello, world!", "hello world"));
        assertEquals(4, PracticePhraseActivity.rateSpeech("abcde", "abcdx"));
        assertEquals(2, PracticePhraseActivity.rateSpeech("abcde", "abxyz"));
        assertEquals(1, PracticePhraseActivity.rateSpeech("abcde", "axyzw"));
        assertEquals(1, PracticePhraseActivity.rateSpeech("안녕하세요", null));
        assertEquals(5, PracticePhraseActivity.rateSpeech("?!", ""));
    }

    @Test
    public void listeningMovesOnOnlyAfterTheRightAnswer() throws Exception {
        PharseBookActivity b = openBook();
        b.findViewById(R.id.cb_listening).performClick();
        ListeningTestActivity l = start(ListeningTestActivity.class, startedTo(b, ListeningTestActivity.class));
        Fragment q = l.getFragmentManager().findFragmentByTag("fragment");
        // The card's phrase arrives as a Serializable argument, and its Korean text marks the
        // right answer.
        GeneralEntry phrase = (GeneralEntry) q.getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        TextView right = null;
        TextView wrong = null;
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3}) {
            TextView answer = q.getView().findViewById(id);
            shown.add(answer.getText().toString());
            // If several answers differ from the phrase, wrong keeps the last of them.
            if (answer.getText().toString().equals(phrase.getKorean())) {
                right = answer;
            } else {
                wrong = answer;
            }
        }
        // All three shown answers must be different.
        assertEquals(3, shown.stream().distinct().count());
        wrong.performClick();
        // Two seconds after a wrong answer the same card is still shown and the answer has the
        // wrong-answer background.
        pass(2000);
        assertSame(q, l.getFragmentManager().findFragmentByTag("fragment"));
        assertEquals(R.drawable.background_answer_wrong, shadowOf(wrong.getBackground()).getCreatedFromResId());
        right.performClick();
        // Two seconds after the right answer a new card appears, for a phrase with a different id.
        pass(2000);
        Fragment next = l.getFragmentManager().findFragmentByTag("fragment");
        assertNotSame(q, next);
        assertNotEquals(phrase.getId(),
                ((GeneralEntry) next.getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY)).getId());
    }

    /** The quiz card's answers: the right one first, then the wrong ones. */
    private static List<TextView> answers(Fragment card) {
        GeneralEntry phrase = (GeneralEntry) card.getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        // Quiz answers show the pinyin when the phrase has one, and otherwise the Korean text.
        String right = TextUtils.isEmpty(phrase.getPinyin()) ? phrase.getKorean() : phrase.getPinyin();
        List<TextView> out = new ArrayList<>();
        for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4}) {
            TextView answer = card.getView().findViewById(id);
            // The matching answer is inserted at index 0 and the others are appended; for example,
            // if tv_answer3 is right the list becomes answer3, answer1, answer2, answer4.
            out.add(answer.getText().toString().equals(right) ? 0 : out.size(), answer);
        }
        // Fails when no answer matches, because index 0 then holds tv_answer1.
        assertEquals(right, out.get(0).getText().toString());
        return out;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void quizScoresAnswersAndKeepsTheScore() {
        unpackDatabases();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        ListView rows = home.get().findViewById(R.id.listcategory);
        waitFor(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals("Greetings", text(row, R.id.tv_category_title));
        row.findViewById(R.id.ln_quiz).performClick();
        TestActivity quiz = start(TestActivity.class, startedTo(home.get(), TestActivity.class));
        // Home is paused and stopped as it would be behind the quiz, then restarted at the end to
        // show the saved score.
        home.pause().stop();
        waitFor(() -> quiz.getFragmentManager().findFragmentByTag("fragment") != null);
        Fragment first = quiz.getFragmentManager().findFragmentByTag("fragment");

        // The running score traces 5 after the first right answer, then 2 and 0 after two wrong
        // answers on the next card, then 5 after its right answer.
        answers(first).get(0).performClick();
        assertEquals("Score: 5", text(quiz.getWindow().getDecorView(), R.id.tv_score));
        pass(2500);
        Fragment second = quiz.getFragmentManager().findFragmentByTag("fragment");
        assertNotSame(first, second);
        List<TextView> answers = answers(second);
        answers.get(1).performClick();
        assertEquals("Score: 2", text(quiz.getWindow().getDecorView(), R.id.tv_score));
        answers.get(2).performClick();
        assertEquals("Score: 0", text(quiz.getWindow().getDecorView(), R.id.tv_score));
        // Wrong answers leave the card in place; only the right one moves on.
        assertSame(second, quiz.getFragmentManager().findFragmentByTag("fragment"));
        answers.get(0).performClick();
        assertEquals("Score: 5", text(quiz.getWindow().getDecorView(), R.id.tv_score));

        ArrayList<GeneralEntry> categories = (ArrayList<GeneralEntry>) send(5, null);
        new BookMarkDB(context()).setCategoryBookMark(categories);
        // The category entry read back holds 5, the quiz's final score, and Home's first row later
        // shows it as 1%.
        assertEquals(5, category(categories).getScore());
        quiz.finish();
        home.restart().start().resume();
        waitFor(() -> text(rows.getChildAt(0), R.id.tv_score).equals("1%"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void quizCardsReleaseTheirPlayersWhenClosed() {
        unpackDatabases();
        // With learning language ja the quiz builds TestNativeKoreanFragment cards, as the
        // assertion below requires.
        ReferenceControl.setLanguageCodeLearning(context(), "ja");
        GeneralEntry greetings = category((ArrayList<GeneralEntry>) send(5, null));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ActivityController<TestActivity> quiz = Robolectric.buildActivity(TestActivity.class,
                new Intent().putExtra("EXTRA_CATEFORY_ENTRY", greetings)).setup();
        waitFor(() -> quiz.get().getFragmentManager().findFragmentByTag("fragment") != null);
        Fragment card = quiz.get().getFragmentManager().findFragmentByTag("fragment");
        assertTrue(card instanceof TestNativeKoreanFragment);
        card.getView().findViewById(R.id.ic_speak).performClick();
        // The speak icon and a wrong answer are clicked so that at least one player exists when
        // the activity closes.
        answers(card).get(1).performClick();
        assertFalse(players.isEmpty());
        quiz.pause().stop().destroy();
        for (ShadowMediaPlayer player : players) {
            // END is the state MediaPlayer.release() leaves a player in, so every player the cards
            // created must have been released.
            assertEquals(State.END, player.getState());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void quizNeedsFourPhrases() {
        unpackDatabases();
        GeneralEntry empty = category((ArrayList<GeneralEntry>) send(5, null));
        // Id 99 makes the quiz load the phrases of category 99, which the quiz finds too few to
        // build a card from.
        empty.setId(99);
        TestActivity quiz = start(TestActivity.class, new Intent().putExtra("EXTRA_CATEFORY_ENTRY", empty));
        waitFor(() -> quiz.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
        assertEquals(quiz.getString(R.string.test_too_few_phrases), text(quiz.getWindow().getDecorView(), R.id.tv_message));
        // Only the message is shown and no card fragment is added.
        assertNull(quiz.getFragmentManager().findFragmentByTag("fragment"));
    }
}
