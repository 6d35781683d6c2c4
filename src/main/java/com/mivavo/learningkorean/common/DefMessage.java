package com.mivavo.learningkorean.common;

/**
 * This class use to get common variable use in common in application
 *
 */
public class DefMessage {

    // define key transfer between fragment
    public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";
    /**
     * The keys in this class are read between fragments.
     */
    public static final String EXTRA_PHRASE_OF_SEARCH = "EXTRA_PHRASE_OF_SEARCH";
    public static final String EXTRA_POSITION_PHRASE_ENTRY = "EXTRA_POSITION_PHRASE_ENTRY";
    public static final String EXTRA_PHRASE_RAN2_ENTRY = "EXTRA_PHRASE_RAN2_ENTRY";
    public static final String EXTRA_PHRASE_RAN3_ENTRY = "EXTRA_PHRASE_RAN3_ENTRY";
    public static final String EXTRA_PHRASE_RAN4_ENTRY = "EXTRA_PHRASE_RAN4_ENTRY";
    public static final String EXTRA_PHRASE_LIST_DATA = "EXTRA_PHRASE_LIST_DATA";

    /**
     * Constructor
     */
    public DefMessage() {
    }

}
