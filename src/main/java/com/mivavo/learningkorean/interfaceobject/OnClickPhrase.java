package com.mivavo.learningkorean.interfaceobject;

/**
 * Callback of the phrase rows: the host plays the phrase at the given position of its list.
 */
public interface OnClickPhrase {

    void playSoundPhrase(int pos);
}
