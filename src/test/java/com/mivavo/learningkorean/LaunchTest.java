/*
 * Checks that a first launch through the splash screen, with no language saved yet, leads to the
 * language picker.
 */
package com.mivavo.learningkorean;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchPreparesDataAndOpensTheLanguagePicker() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = started(splash);
        assertEquals(SelectLanguageLearningActivity.class.getName(), next.getComponent().getClassName());
    }
}
