// Replacement for the maker's shared library: a random index that avoids two given ones.
package mivavo.lib.common;

import com.mivavo.learningkorean.common.Util;

public class UtilRandom {

    /**
     * Get a random index in [min, max] that is neither a nor b.
     *
     * @param a   index to avoid
     * @param b   another index to avoid
     * @param min lowest index
     * @param max highest index
     * @return the index
     */
    public static int getRandomIndex(int a, int b, int min, int max) {
        int index;
        do {
            index = Util.random(min, max);
        } while (index == a || index == b);
        return index;
    }
}
