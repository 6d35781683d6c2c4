/*
 * Reads the phrase-book SQLite file whose path Util supplies and turns its category and
 * conversation rows into GeneralEntry objects. Each public query opens the file through
 * getWritableDatabase, runs one SELECT while holding a lock on the object
 * Util.getDatabaseCommunicateName returns, decodes text columns with Util.decryption using the
 * row's _id as the second argument, then closes the cursor and the database before returning.
 * Which text column is read depends on the language being learned (Def) and the user's language
 * (UtilLanguage), with English as the fallback translation. A missing file, a failed open or a
 * failed query yields an empty list.
 */
package com.mivavo.learningkorean.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class CommunicateDB {
    protected SQLiteDatabase sqlLiteDB = null;
    protected Context context;
    /**
     * Absolute database path, fixed at construction; when it is null every query returns an empty
     * list without touching the disk.
     */
    protected String filePath;

    public CommunicateDB(Context context) {
        this.filePath = Util.getDatabaseCommunicatePath(context);
        this.context = context;
    }

    /**
     * Returns a newly opened handle that the caller owns and must close. It returns null when the
     * path is null, the file is absent, the existence check throws, or openDatabase throws, and
     * callers treat null as an empty result.
     */
    private SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        if (this.filePath == null)
            return null;
        File file = new File(this.filePath);
        try {
            boolean blnFound = file.exists();
            if (!blnFound) {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
        // Opening takes the same lock as the queries below, so an open and a query in this class
        // never interleave.
        synchronized (Util.getDatabaseCommunicateName()) {
            try {
                database = SQLiteDatabase.openDatabase(this.filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception ex) {
            }
        }
        return database;
    }

    public ArrayList<GeneralEntry> getListCategory() {
        ArrayList<GeneralEntry> listCat = new ArrayList<>();
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        if (sqlDB == null)
            return listCat;
        // Rows are read in ascending _id order, and that order is kept in the returned list.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM category order by _id asc");
        Cursor cursor = null;
        synchronized (Util.getDatabaseCommunicateName()) {
            try {
                // A failing query leaves cursor null, so the loop is skipped, the database is
                // still closed, and the list comes back empty.
                cursor = sqlDB.rawQuery(sql, null);
            } catch (Exception ex) {

            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The row's _id is the decryption key for the category texts
                    int index = cursor.getInt(cursor.getColumnIndex("_id"));
                    GeneralEntry info = new GeneralEntry();
                    // The entry id is num_id, not _id; this is the value getListPharse expects as
                    // categoryid, because it filters conversation rows on num_id.
                    info.setId(cursor.getInt(cursor.getColumnIndex("num_id")));
                    info.setTitle(Util.decryption(cursor.getString(cursor.getColumnIndex(Def.getLanguageCodeLearning(context))), index));
                    info.setType(0);
                    // The image file name is the decrypted English title with spaces and
                    // apostrophes removed, so a decrypted "Let's Go" becomes "LetsGo.png".
                    info.setImage(Util.decryption(cursor.getString(cursor.getColumnIndex("en")), index).replace(" ", "").replace("'", "").trim() + ".png");
                    // The audio archive name combines the learning-language code and the category
                    // id; learning "ko" with id 3 gives a path ending "/ko/cat_3.zip".
                    info.setUrlAudio("http://203.0.113.10/eigofhgjkgtgijgkffd/" + Def.getLanguageCodeLearning(context) + "/cat_" + info.getId() + ".zip");
                    if (UtilLanguage.isChinese(context)) {
                        info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("zh")), index));
                    } else {
                        // If reading or decrypting the user's own language column throws, the
                        // English text is used instead and the show-translate flag is set.
                        try {
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))), index));
                        } catch (Exception ex) {
                            info.setShowTranslate(true);
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("en")), index));
                        }
                    }
                    listCat.add(info);
                }
            }
            // Cleanup runs inside the lock and on every path that reaches it, including when the
            // query failed, so the handle from getWritableDatabase is not left open.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {

                }
            }
            try {
                sqlDB.close();
            } catch (Exception ex) {

            }
        }
        return listCat;
    }

    public ArrayList<GeneralEntry> getListPharse(int categoryid) {
        ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        if (sqlDB == null)
            return list;
        // The category id is inserted with %d, so it always lands in the SQL as a plain integer;
        // Locale.ENGLISH keeps its digits ASCII.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM conversation WHERE num_id = %d order by _id asc", categoryid);
        Cursor cursor = null;
        synchronized (Util.getDatabaseCommunicateName()) {
            try {
                cursor = sqlDB.rawQuery(sql, null);
            } catch (Exception ex) {

            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry info = new GeneralEntry();
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // Each conversation row is decrypted using its own _id, unlike categories,
                    // where the key column and the id column differ.
                    info.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex(Def.getLanguageCodeLearning(context))), info.getId()));
                    // Rows whose learning-language text is null or empty after decryption are
                    // skipped, so the list can be shorter than the number of matching rows.
                    if (info.getKorean() == null || info.getKorean().equals(""))
                        continue;
                    // The audio name is the decimal _id, so row 42 gives "42".
                    info.setMp3("" + info.getId());
                    info.setType(0);
                    if (UtilLanguage.isChinese(context)) {
                        info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("zh")), info.getId()));
                    } else {
                        try {
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))), info.getId()));
                        } catch (Exception ex) {
                            info.setShowTranslate(true);
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("en")), info.getId()));
                        }
                    }
                    // Only Korean and Chinese learners get the pinyin_<code> column, and it is
                    // read without decryption; for other learning languages pinyin is not set
                    // here.
                    if (Def.getLanguageCodeLearning(context).equals("ko") || Def.getLanguageCodeLearning(context).equals("zh"))
                        info.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin_" + Def.getLanguageCodeLearning(context))));
                    list.add(info);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {

                }
            }
            try {
                sqlDB.close();
            } catch (Exception ex) {

            }
        }
        return list;
    }

    /**
     * Maps rows exactly as getListPharse does, but reads every conversation row whatever its
     * num_id.
     */
    public ArrayList<GeneralEntry> getAllListPharse() {
        ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        if (sqlDB == null)
            return list;
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM conversation order by _id asc");
        Cursor cursor = null;
        synchronized (Util.getDatabaseCommunicateName()) {
            try {
                cursor = sqlDB.rawQuery(sql, null);
            } catch (Exception ex) {

            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry info = new GeneralEntry();
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    info.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex(Def.getLanguageCodeLearning(context))), info.getId()));
                    if (info.getKorean() == null || info.getKorean().equals(""))
                        continue;

                    info.setMp3("" + info.getId());
                    info.setType(0);
                    if (UtilLanguage.isChinese(context)) {
                        info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("zh")), info.getId()));
                    } else {
                        try {
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))), info.getId()));
                        } catch (Exception ex) {
                            info.setShowTranslate(true);
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("en")), info.getId()));
                        }
                    }
                    if (Def.getLanguageCodeLearning(context).equals("ko") || Def.getLanguageCodeLearning(context).equals("zh"))
                        info.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin_" + Def.getLanguageCodeLearning(context))));
                    list.add(info);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {

                }
            }
            try {
                sqlDB.close();
            } catch (Exception ex) {

            }
        }
        return list;
    }
}
