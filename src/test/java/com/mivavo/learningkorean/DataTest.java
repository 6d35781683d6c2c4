/*
 * Checks ServerDataController's data messages against the unpacked shipped databases. The
 * vocabulary messages return categories and then the decoded words of one category. The recorder
 * opened from search steps through all phrases. The start-up check creates the communicate
 * database and can run again without losing rows. Test rows are written with encode, so the app
 * must decode each one with that row's id as the key.
 */
package com.mivavo.learningkorean;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

import org.junit.Test;

import java.util.*;
import java.util.function.Function;

import static org.junit.Assert.*;

/** Jobs 16 and 17 (messages 7, 1 and 6), the start-up check (message 4) and CommunicateDB decoding. */
public class DataTest extends AppTest {

    @Test
    public void vocabularyMessagesGiveCategoriesAndDecodedWords() {
        unpackDatabases();
        List<GeneralEntry> cats = (List<GeneralEntry>) send(Def.MESS_ID_GET_LIST_CATEGORY_VOCABULARY, null);
        assertEquals(List.of("1 동물 Animals 1", "2 색깔 Colors 1"), map(cats, c -> c.getId() + " " + c.getTitle() + " " + c.getTranslate() + " " + c.getType()));
        // The second category's audio zip address ends with its id, as cat_2.
        assertEquals("http://203.0.113.10/data/app/learnlanguages/vocabulary/mp3/ko/cat_2.zip", cats.get(1).getUrlAudio());
        // Message 1 with category id 2 returns that category's words, with the English word in mp3
        // and the romanization in pinyin.
        List<GeneralEntry> words = (List<GeneralEntry>) send(1, 2);
        assertEquals(List.of("빨간색 red red ppalgansaek", "파란색 blue blue paransaek", "초록색 green green choroksaek", "흰색 white white huinsaek"),
                map(words, w -> w.getKorean() + " " + w.getTranslate() + " " + w.getMp3() + " " + w.getPinyin()));
    }

    @Test
    public void searchShowsEveryPhraseInTheRecorder() {
        unpackDatabases();
        // The search extra makes the recorder start from the first of all phrases; one tap on the
        // left hand icon changes it to the asserted phrase and its translation.
        RecorderActivity recorder = start(RecorderActivity.class, new Intent().putExtra("EXTRA_PHRASE_OF_SEARCH", true));
        waitFor(() -> "안녕하세요".equals(phrase(recorder)));
        recorder.findViewById(R.id.img_hand_left).performClick();
        waitFor(() -> "계산서 주세요".equals(phrase(recorder)));
        assertEquals("The bill, please", ((TextView) recorder.findViewById(R.id.tv_translate)).getText().toString());
    }

    @Test
    public void startUpCheckUnpacksOnceAndCommunicateRowsDecodeWithTheirId() {
        // No communicate database path exists before the first start-up check.
        assertNull(Util.getDatabaseCommunicatePath(context()));
        assertEquals(Def.RST_CODE_OK, send(Def.MESS_ID_CHECK_DB_ON_START_UP, null));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Util.getDatabaseCommunicatePath(context()), null, SQLiteDatabase.OPEN_READWRITE);
        // Rows go straight into the conversation table, all under num_id 77, each encoded with its
        // own id.
        db.insert("conversation", null, row(90, "물 좀 주세요", "Some water", "mul jom juseyo"));
        // Row 97 has empty Korean text and is absent from message 0's result below, so such rows
        // are left out.
        db.insert("conversation", null, row(97, "", "Nothing", ""));
        db.insert("conversation", null, row(98, "네", "Yes", "ne"));
        db.close();

        // A second check keeps the inserted rows, since message 0 still returns them afterwards.
        assertEquals(Def.RST_CODE_OK, send(Def.MESS_ID_CHECK_DB_ON_START_UP, null));
        assertNotNull(Util.getDatabaseVocabularyPath(context()));
        // Message 0 with num_id 77 returns that group's rows, with each row's id carried in mp3.
        assertEquals(List.of("90 물 좀 주세요 Some water mul jom juseyo", "98 네 Yes ne"),
                map((List<GeneralEntry>) send(0, 77), p -> p.getMp3() + " " + p.getKorean() + " " + p.getTranslate() + " " + p.getPinyin()));
    }

    private static ContentValues row(int id, String ko, String en, String pinyin) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("num_id", 77);
        values.put("ko", encode(ko, id));
        values.put("en", encode(en, id));
        values.put("pinyin_ko", pinyin);
        return values;
    }

    /** The inverse of Util.decryption: each char moves up by key % 10 + 49, a space is written as '@' moved up. */
    private static String encode(String text, int key) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            // For id 98 the shift is 98 % 10 + 49 = 57, so a space is written as '@' (64) plus 57,
            // which is 'y' (121); for id 90 the shift is 49.
            out.append((char) ((c == ' ' ? '@' : c) + key % 10 + 49));
        }
        return out.toString();
    }

    private static String phrase(RecorderActivity recorder) {
        TextView view = recorder.findViewById(R.id.tvkorean);
        // Null until the recorder has laid out its phrase view, so waitFor simply keeps polling.
        return view == null ? null : view.getText().toString();
    }

    private static <T> List<String> map(List<T> list, Function<T, String> f) {
        List<String> out = new ArrayList<>();
        for (T t : list) {
            out.add(f.apply(t));
        }
        return out;
    }
}
