package com.mivavo.learningkorean.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's own database: saved phrases with their star and favourite (remind) flag, and the star
 * and test score of categories. A row is known by the entry's id, its type (0 communicate,
 * 1 vocabulary) and the code of the language being learned when it was saved.
 */
public class BookMarkDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bookmark.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_PHRASE = "phrase";
    private static final String TABLE_CATEGORY = "category";
    private static final String WHERE_KEY = "id = ? AND type = ? AND lang = ?";

    private final Context context;

    public BookMarkDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id gives the order in which phrases were first saved
        db.execSQL("CREATE TABLE " + TABLE_PHRASE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, type INTEGER,"
                + " lang TEXT, korean TEXT, translate TEXT, pinyin TEXT, mp3 TEXT, show_translate INTEGER,"
                + " star INTEGER, remind INTEGER, UNIQUE (id, type, lang))");
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (id INTEGER, type INTEGER, lang TEXT, star INTEGER,"
                + " score INTEGER, PRIMARY KEY (id, type, lang))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only version so far: nothing to migrate
    }

    private String getLanguage() {
        return ReferenceControl.getLanguageCodeLearning(context);
    }

    private String[] getKey(GeneralEntry entry) {
        return new String[]{String.valueOf(entry.getId()), String.valueOf(entry.getType()), getLanguage()};
    }

    /**
     * Inserts the row of the entry, or updates it where one exists (so it keeps its first place in
     * the order).
     */
    private void save(String table, ContentValues values, GeneralEntry entry) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            if (db.update(table, values, WHERE_KEY, getKey(entry)) == 0) {
                values.put("id", entry.getId());
                values.put("type", entry.getType());
                values.put("lang", getLanguage());
                db.insert(table, null, values);
            }
        } finally {
            close();
        }
    }

    /**
     * Saves a phrase with its texts, star and remind flag as they are.
     */
    public void addBookmarkEntry(GeneralEntry entry) {
        ContentValues values = new ContentValues();
        values.put("korean", entry.getKorean());
        values.put("translate", entry.getTranslate());
        values.put("pinyin", entry.getPinyin());
        values.put("mp3", entry.getMp3());
        values.put("show_translate", entry.isShowTranslate() ? 1 : 0);
        values.put("star", entry.getStar());
        values.put("remind", entry.isRemind() ? 1 : 0);
        save(TABLE_PHRASE, values, entry);
    }

    /**
     * Takes the phrase out of the favourites: its row goes when it has no star, else keeps the star.
     */
    public void removeRemindEntry(GeneralEntry entry) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(TABLE_PHRASE, WHERE_KEY + " AND star = 0", getKey(entry));
            ContentValues values = new ContentValues();
            values.put("remind", 0);
            db.update(TABLE_PHRASE, values, WHERE_KEY, getKey(entry));
        } finally {
            close();
        }
    }

    /**
     * The favourites of the language being learned, oldest first.
     */
    public ArrayList<GeneralEntry> getAllRemindEntry() {
        ArrayList<GeneralEntry> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_PHRASE,
                new String[]{"id", "type", "korean", "translate", "pinyin", "mp3", "show_translate", "star"},
                "remind = 1 AND lang = ?", new String[]{getLanguage()}, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                GeneralEntry entry = new GeneralEntry();
                entry.setId(cursor.getInt(0));
                entry.setType(cursor.getInt(1));
                entry.setKorean(cursor.getString(2));
                entry.setTranslate(cursor.getString(3));
                entry.setPinyin(cursor.getString(4));
                entry.setMp3(cursor.getString(5));
                entry.setShowTranslate(cursor.getInt(6) == 1);
                entry.setStar(cursor.getInt(7));
                entry.setRemind(true);
                list.add(entry);
            }
        } finally {
            cursor.close();
            close();
        }
        return list;
    }

    /**
     * Reads the saved columns of every row of the language being learned, by "id|type".
     */
    private HashMap<String, int[]> getSaved(String table, String column1, String column2) {
        HashMap<String, int[]> saved = new HashMap<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"id", "type", column1, column2},
                "lang = ?", new String[]{getLanguage()}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                saved.put(cursor.getInt(0) + "|" + cursor.getInt(1), new int[]{cursor.getInt(2), cursor.getInt(3)});
            }
        } finally {
            cursor.close();
            close();
        }
        return saved;
    }

    /**
     * Sets star and remind flag of each phrase from what is saved (0 and false when nothing is).
     */
    public void setBookmark(ArrayList<GeneralEntry> list) {
        if (list == null) {
            return;
        }
        HashMap<String, int[]> saved = getSaved(TABLE_PHRASE, "star", "remind");
        for (GeneralEntry entry : list) {
            int[] row = saved.get(entry.getId() + "|" + entry.getType());
            entry.setStar(row == null ? 0 : row[0]);
            entry.setRemind(row != null && row[1] == 1);
        }
    }

    /**
     * Saves a category's star and test score.
     */
    public void addCategoryBookmark(GeneralEntry category) {
        ContentValues values = new ContentValues();
        values.put("star", category.getStar());
        values.put("score", category.getScore());
        save(TABLE_CATEGORY, values, category);
    }

    /**
     * Sets star and score of each category from what is saved (0 when nothing is).
     */
    public void setCategoryBookMark(ArrayList<GeneralEntry> list) {
        if (list == null) {
            return;
        }
        HashMap<String, int[]> saved = getSaved(TABLE_CATEGORY, "star", "score");
        for (GeneralEntry entry : list) {
            int[] row = saved.get(entry.getId() + "|" + entry.getType());
            entry.setStar(row == null ? 0 : row[0]);
            entry.setScore(row == null ? 0 : row[1]);
        }
    }
}
