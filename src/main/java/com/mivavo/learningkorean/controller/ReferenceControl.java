package com.mivavo.learningkorean.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in SharedPreferences: the code of the language being learned and
 * whether the user has passed the "Get started" screen.
 */
public class ReferenceControl {
    private static final String PREF_NAME = "learnlanguages_reference";
    private static final String KEY_LANGUAGE_CODE_LEARNING = "language_code_learning";
    private static final String KEY_GET_STARTED = "get_started";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Code of the language being learned, "ko" until one is chosen.
     */
    public static String getLanguageCodeLearning(Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE_CODE_LEARNING, "ko");
    }

    public static void setLanguageCodeLearning(Context context, String languageCode) {
        getPreferences(context).edit().putString(KEY_LANGUAGE_CODE_LEARNING, languageCode).apply();
    }

    /**
     * True once the language picker's "Get started" was tapped.
     */
    public static boolean isGetStarted(Context context) {
        return getPreferences(context).getBoolean(KEY_GET_STARTED, false);
    }

    public static void setGetStarted(Context context, boolean getStarted) {
        getPreferences(context).edit().putBoolean(KEY_GET_STARTED, getStarted).apply();
    }
}
