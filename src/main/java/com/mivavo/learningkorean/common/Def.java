package com.mivavo.learningkorean.common;

import android.content.Context;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.controller.ReferenceControl;

/**
 * This class use to get common variable use in common in application
 *
 */
public class Def {

    public static final String AUDIO_ZIP_FILENAME = "audio";
    public static final String SDCARD_FOLDER = "jalnotia.learnlanguages";
    public static final String SDCARD_DATA_FOLDER = "data";
    public static final String SDCARD_DICTIONARY_FOLDER = ".awabedictionary";
    public static final String SDCARD_AUDIO_FOLDER = "audio";
    public static final String SDCARD_AUDIO_COMMUNICATE_FOLDER = "communication";
    public static final String SDCARD_AUDIO_VOCABULARY_FOLDER = "vocabulary";
    public static final String SDCARD_AUDIO_DICTIONARY_UK_FOLDER = "en/uk";
    public static final String SDCARD_AUDIO_DICTIONARY_US_FOLDER = "en/us";
    public static final String URL_AUDIO_VOCABULARY = "http://203.0.113.10/dataqhouani/app/learnlanguages/vocabulary/mp3/";
    public static final String URL_AUDIO_COMMUNICATE = "http://203.0.113.10/eigofhgjkgtgijgkffd/";
    public static final String URL_IMAGE = "http://203.0.113.10/dataqhouani/app/learnlanguages/image/";
    public static final String TYPE_MP3_NAME = ".mp3";
    public static final String TYPE_IMAGE_NAME = ".jpg";
    public static final String URL_AUDIO_DICTIONARY_UK = "http://203.0.113.10/dataqhouani/app/dictionary/en/uk/";
    public static final String URL_AUDIO_DICTIONARY_US = "http://203.0.113.10/dataqhouani/app/dictionary/en/us/";
    /**
     * The success code is 200, so checks must compare against this constant, not against 0.
     */
    public static final int RST_CODE_OK = 200;        // OK success
    public static final int RST_CODE_FAIL = 1;    // fail
    public static final int RST_CODE_CANCEL = 2;        // cancel
    public static final int RST_CODE_CONNECTION_FAIL = 4;   // can't connect to internet
    public static final int RST_CODE_FAIL_SDCARD = 300;   // no enough sdcard
    public static final int RST_CODE_FILE_DOWNLOAD_FAIL = 5;   // failed when download file

    // define key transfer between activity
    public static final String EXTRA_CATEFORY_ENTRY = "EXTRA_CATEFORY_ENTRY";
    /**
     * This key has the same value as DefMessage.EXTRA_PHRASE_ENTRY, so both read the same bundle
     * entry.
     */
    public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";
    public static final String EXTRA_PHRASE_ENTRY_POS = "EXTRA_PHRASE_ENTRY_POS";
    public static final String EXTRA_WORD_TRANSLATE = "EXTRA_WORD_TRANSLATE";
    public static final String EXTRA_FROM_TRANSLATE = "EXTRA_FROM_TRANSLATE";
    public static final String EXTRA_TO_TRANSLATE = "EXTRA_TO_TRANSLATE";

    // change setting type
    public static final int TYPE_CHANGE_LANGUAGES = 8;
    public static final int TYPE_OPEN_BEGINNER = 7;
    public static final int TYPE_OPEN_ENGLISH_DICTIONARY = 6;

    // message
    public static final int MESS_ID_GET_ALL_LIST_PHRASE = 6;
    public static final int MESS_ID_GET_LIST_CATEGORY_VOCABULARY = 7;
    public static final int MESS_ID_GET_LIST_CATEGORY_COMMUNICATE = 5;
    public static final int MESS_ID_CHECK_DB_ON_START_UP = 4;
    public static final int MESS_ID_UNZIP_MP3 = 10;
    public static final int CONTENT_TYPE = 0;
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 2;
    public static final int MAX_TYPE = 5;
    public static final int MAX_TYPE_FOR_PINYIN = 8;
    public static final int TYPE_VOCABULARY = 1;
    public static final int TYPE_TEST_LEARN_PHRASE = 100;
    // listening test choose
    public static final int TYPE_TEST_LISTENING_CHOOSE_KOREAN = 0;
    public static final int TYPE_TEST_LISTENING_CHOOSE_NATIVE = 1;
    public static final int TYPE_TEST_KOREAN_CHOOSE_NATIVE = 2;
    public static final int TYPE_TEST_NATIVE_CHOOSE_KOREAN = 3;
    /**
     * The pinyin test types 6 and 7 lie above MAX_TYPE (5) and below MAX_TYPE_FOR_PINYIN (8).
     */
    public static final int TYPE_TEST_LISTENING_CHOOSE_PINYIN = 6;
    public static final int TYPE_TEST_KOREAN_CHOOSE_PINYIN = 7;

    // file name
    public static final String SDCARD_DB_COMMUNICATE_OLD = "db_language_v7.db";     // name of offline db sdcard
    /**
     * Util.getDatabaseCommunicateName returns this v8 name, not the v7 one above.
     */
    public static final String SDCARD_DB_COMMUNICATE_NEW = "db_language_v8.db";     // name of offline db sdcard
    /**
     * Util.getDatabaseVocabularyName returns this name. The file is looked up under the data
     * folder.
     */
    public static final String SDCARD_DB_VOCABULARY_NEW = "vocabulary_v12.db";     // name of offline db sdcard
    public static final String SDCARD_DB_ZIP = "data.zip";     // name of zipped db on sdcard

    // define folder
    public static final String SDCARD_RECORD_FOLDER_NAME = "recorder";
    public static final long DUR = 300;   // smaller duration
    /**
     * This works out to 600, twice DUR.
     */
    public static final long DUR_MEDIUM = DUR * 2;   // medium duration
    public static final long NUM_TIME_RECODER = 9020;   // time of recorder progress
    public static final int NUMBER_SCORE_MAX = 500;   // max of score in test voice
    /**
     * A correct answer adds 5 and a wrong one subtracts 3, while an idle day subtracts 2.
     */
    public static final int NUM_SCORE_CORRECT = 5;   // correct score
    public static final int NUM_SCORE_MINUS_DAILY = -2;   // daily score minus if user do not learn
    public static final int NUM_SCORE_INCORRECT = -3;   // incorrect score
    /**
     * Util.setAlarmLearnDaily turns this day count into a repeat period of 86,400,000 ms per day.
     */
    public static final int NUM_DAY_ALARM_LEARN_DAILY = 1;   // day reminder alarm learn

    /**
     * Constructor
     */
    public Def() {
    }

    /**
     * Get code of the language being learned, mapping "em" to "en"
     */
    public static String getLanguageCodeLearning(Context context) {
        // Only "em" is remapped to "en". Every other stored code is returned unchanged.
        if (ReferenceControl.getLanguageCodeLearning(context).equals("em")) {
            return "en";
        } else {
            return ReferenceControl.getLanguageCodeLearning(context);
        }
    }

    /**
     * Get url to get image flag
     */
    public static String getUrlImageLanguage(Context context, String languageCode) {
        // No separator is added between host and keyurl, so those resources must carry their own
        // slashes. Code "ko" ends in "/image/flag/ic_ko.png".
        return context.getString(R.string.host) + context.getString(R.string.keyurl) + "/image/flag/ic_" + languageCode + ".png";
    }
}
