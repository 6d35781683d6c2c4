/*
 * Reads the vocabulary SQLite file whose path Util supplies and maps its category and vocabulary
 * rows to GeneralEntry objects tagged Def.TYPE_VOCABULARY. Each public query opens the file
 * through getWritableDatabase, reads one SELECT while holding a lock on the object
 * Util.getDatabaseVocabularyName returns, and closes the cursor and the database before returning.
 * Category rows are read as stored text and used to build remote image and audio URLs. Vocabulary
 * rows pass most columns through Util.decryption with the row's _id, with fixed exceptions for
 * certain learning and user languages. A missing file, a failed open or a failed query yields an
 * empty list.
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

public class VocabularyDB {
    protected SQLiteDatabase sqlLiteDB = null;
    protected Context context;
    /**
     * Absolute database path, fixed at construction; when it is null every query returns an empty
     * list.
     */
    protected String filePath;

    public VocabularyDB(Context context) {
        this.filePath = Util.getDatabaseVocabularyPath(context);
        this.context = context;
    }

    /**
     * Returns a newly opened handle for the caller to close, or null when the path is null, the
     * file is absent, the existence check throws, or the open throws.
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
        // Opening takes the same lock as the queries in this class, so an open never overlaps a
        // running query here.
        synchronized (Util.getDatabaseVocabularyName()) {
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
        // Categories are returned in ascending _id order.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM category order by _id asc");
        Cursor cursor = null;
        synchronized (Util.getDatabaseVocabularyName()) {
            try {
                // A failing query leaves cursor null, so nothing is added, the database is still
                // closed, and an empty list is returned.
                cursor = sqlDB.rawQuery(sql, null);
            } catch (Exception ex) {

            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry info = new GeneralEntry();
                    // The id here is _id, which getListPharse matches against
                    // vocabulary.category_id.
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // The image URL takes the raw image column and appends ".jpg", so a stored
                    // "fruit" gives a path ending "/image/fruit.jpg".
                    info.setImage("http://203.0.113.10/data/app/learnlanguages/image/" + cursor.getString(cursor.getColumnIndex("image")) + ".jpg");
                    // Category texts in this file are read as stored, with no Util.decryption
                    // call, unlike every text column of the conversation database.
                    info.setTitle(cursor.getString(cursor.getColumnIndex(Def.getLanguageCodeLearning(context))));
                    info.setMp3(cursor.getString(cursor.getColumnIndex("voice")));
                    // The audio URL joins the learning-language code with the stored link_<code>
                    // value for that language, so a different learning language reads a different
                    // link column.
                    info.setUrlAudio("http://203.0.113.10/data/app/learnlanguages/vocabulary/mp3/" + Def.getLanguageCodeLearning(context) + "/" + cursor.getString(cursor.getColumnIndex("link_" + Def.getLanguageCodeLearning(context)))
                    );
                    info.setType(Def.TYPE_VOCABULARY);
                    // If reading the pinyin column for the learning language throws, the entry
                    // gets an empty pinyin instead of failing the whole list.
                    try {
                        info.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin_" + Def.getLanguageCodeLearning(context))));
                    } catch (Exception ex) {
                        info.setPinyin("");
                    }
                    // Chinese users read zh and everyone else reads the column named by their
                    // language code. If that read throws, English is used, but unlike
                    // getListPharse the show-translate flag is not set.
                    try {

                        if (UtilLanguage.isChinese(context)) {
                            info.setTranslate(cursor.getString(cursor.getColumnIndex("zh")));
                        } else {
                            info.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))));
                        }
                    } catch (Exception ex) {
                        info.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    listCat.add(info);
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
        return listCat;
    }

    public ArrayList<GeneralEntry> getListPharse(int categoryid) {
        ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        if (sqlDB == null)
            return list;
        // The category id goes in with %d, so only an integer can appear in the SQL, and only rows
        // with that category_id are returned, in _id order.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM vocabulary WHERE category_id = %d order by _id asc", categoryid);
        Cursor cursor = null;
        synchronized (Util.getDatabaseVocabularyName()) {
            try {
                cursor = sqlDB.rawQuery(sql, null);
            } catch (Exception ex) {

            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry info = new GeneralEntry();
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // These learning languages are stored unencrypted
                    if (Def.getLanguageCodeLearning(context).equals("ar") || Def.getLanguageCodeLearning(context).equals("cs") || Def.getLanguageCodeLearning(context).equals("fi"))
                        info.setKorean(cursor.getString(cursor.getColumnIndex(Def.getLanguageCodeLearning(context))));
                    else
                        info.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex(Def.getLanguageCodeLearning(context))), info.getId()));

                    // Voice and image are decrypted for every row, including the ar, cs and fi
                    // learners whose main text is read raw. The image URL uses the decrypted value
                    // as it is, with no ".jpg" appended, unlike getListCategory.
                    info.setMp3(Util.decryption(cursor.getString(cursor.getColumnIndex("voice")), info.getId()));
                    info.setImage("http://203.0.113.10/data/app/learnlanguages/image/" + Util.decryption(cursor.getString(cursor.getColumnIndex("image")), info.getId()));
                    info.setType(Def.TYPE_VOCABULARY);
                    try {

                        // Arabic learners read pinyin_ar raw, while every other learning language
                        // decrypts pinyin_<code>. Any exception along the way leaves pinyin empty.
                        if (Def.getLanguageCodeLearning(context).equals("ar")) {
                            info.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin_ar")));
                        } else
                            info.setPinyin(Util.decryption(cursor.getString(cursor.getColumnIndex("pinyin_" + Def.getLanguageCodeLearning(context))), info.getId()));
                    } catch (Exception ex) {
                        info.setPinyin("");
                    }
                    try {
                        // Users whose language is in this list get their own column decrypted, so
                        // a French user ("fr") gets the decrypted fr column. Chinese users get
                        // decrypted zh, and any other user language is read raw from its own
                        // column. If any branch throws, the decrypted English text is used and the
                        // show-translate flag is set.
                        if (UtilLanguage.isVietnamese(context)
                                || UtilLanguage.isEnglish(context)
                                || UtilLanguage.getLanguageCode(context).equals("ja") || UtilLanguage.getLanguageCode(context).equals("ko") || UtilLanguage.getLanguageCode(context).equals("fr")
                                || UtilLanguage.getLanguageCode(context).equals("de") || UtilLanguage.getLanguageCode(context).equals("it") || UtilLanguage.getLanguageCode(context).equals("pt") || UtilLanguage.getLanguageCode(context).equals("es") || UtilLanguage.getLanguageCode(context).equals("ru") || UtilLanguage.getLanguageCode(context).equals("th") || UtilLanguage.getLanguageCode(context).equals("nl")
                                || UtilLanguage.getLanguageCode(context).equals("da") || UtilLanguage.getLanguageCode(context).equals("sv") || UtilLanguage.getLanguageCode(context).equals("tr") || UtilLanguage.getLanguageCode(context).equals("eo") || UtilLanguage.getLanguageCode(context).equals("no") || UtilLanguage.getLanguageCode(context).equals("pl") || UtilLanguage.getLanguageCode(context).equals("uk")) {
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))), info.getId()));
                        } else if (UtilLanguage.isChinese(context)) {
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("zh")), info.getId()));
                        } else {
                            info.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))));
                        }
                    } catch (Exception ex) {
                        info.setShowTranslate(true);
                        info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("en")), info.getId()));
                    }
                    list.add(info);
                }
            }

            // The cursor and the database are closed inside the lock on every path that reaches
            // this point, so the handle opened above is released even when the query failed.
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
     * Maps rows exactly as getListPharse does, including the same raw-versus-decrypted choices per
     * language, but reads every vocabulary row whatever its category_id.
     */
    public ArrayList<GeneralEntry> getAllListPharse() {
        ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        if (sqlDB == null)
            return list;
        // With no filter the whole table is read in one pass, so the list grows with the row count
        // and is built entirely while the lock is held.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM vocabulary order by _id asc");
        Cursor cursor = null;
        synchronized (Util.getDatabaseVocabularyName()) {
            try {
                cursor = sqlDB.rawQuery(sql, null);
            } catch (Exception ex) {

            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry info = new GeneralEntry();
                    info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // These learning languages are stored unencrypted
                    if (Def.getLanguageCodeLearning(context).equals("ar") || Def.getLanguageCodeLearning(context).equals("cs") || Def.getLanguageCodeLearning(context).equals("fi"))
                        info.setKorean(cursor.getString(cursor.getColumnIndex(Def.getLanguageCodeLearning(context))));
                    else
                        info.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex(Def.getLanguageCodeLearning(context))), info.getId()));

                    info.setMp3(Util.decryption(cursor.getString(cursor.getColumnIndex("voice")), info.getId()));
                    info.setImage("http://203.0.113.10/data/app/learnlanguages/image/" + Util.decryption(cursor.getString(cursor.getColumnIndex("image")), info.getId()));
                    info.setType(Def.TYPE_VOCABULARY);
                    try {

                        if (Def.getLanguageCodeLearning(context).equals("ar")) {
                            info.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin_ar")));
                        } else
                            info.setPinyin(Util.decryption(cursor.getString(cursor.getColumnIndex("pinyin_" + Def.getLanguageCodeLearning(context))), info.getId()));
                    } catch (Exception ex) {
                        info.setPinyin("");
                    }
                    try {
                        if (UtilLanguage.isVietnamese(context)
                                || UtilLanguage.isEnglish(context)
                                || UtilLanguage.getLanguageCode(context).equals("ja") || UtilLanguage.getLanguageCode(context).equals("ko") || UtilLanguage.getLanguageCode(context).equals("fr")
                                || UtilLanguage.getLanguageCode(context).equals("de") || UtilLanguage.getLanguageCode(context).equals("it") || UtilLanguage.getLanguageCode(context).equals("pt") || UtilLanguage.getLanguageCode(context).equals("es") || UtilLanguage.getLanguageCode(context).equals("ru") || UtilLanguage.getLanguageCode(context).equals("th") || UtilLanguage.getLanguageCode(context).equals("nl")
                                || UtilLanguage.getLanguageCode(context).equals("da") || UtilLanguage.getLanguageCode(context).equals("sv") || UtilLanguage.getLanguageCode(context).equals("tr") || UtilLanguage.getLanguageCode(context).equals("eo") || UtilLanguage.getLanguageCode(context).equals("no") || UtilLanguage.getLanguageCode(context).equals("pl") || UtilLanguage.getLanguageCode(context).equals("uk")) {
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))), info.getId()));
                        } else if (UtilLanguage.isChinese(context)) {
                            info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("zh")), info.getId()));
                        } else {
                            info.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))));
                        }
                    } catch (Exception ex) {
                        info.setShowTranslate(true);
                        info.setTranslate(Util.decryption(cursor.getString(cursor.getColumnIndex("en")), info.getId()));
                    }
                    list.add(info);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {

                }
            }
            // The database is closed even if the cursor close threw, because each close has its
            // own catch.
            try {
                sqlDB.close();
            } catch (Exception ex) {

            }
        }
        return list;
    }
}
