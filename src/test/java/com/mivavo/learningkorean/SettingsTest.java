/*
 * Checks the settings screen: the title carries the version, picking item 4 in the language dialog
 * saves fr and starts HomeActivity, and the reminder dialog lists six intervals. Choosing 24 h
 * stores 48 half-hours and leaves one AlarmReceiver alarm at 24 h. A learning code outside the
 * list falls back to en, with an empty language name, while categories still load.
 */
package com.mivavo.learningkorean;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.receiver.AlarmReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheVersionAndSaveLanguageAndReminderInterval() {
        // Schedules the favourite alarm first, so the later check proves it is replaced: the list
        // must hold a single 24-hour entry, not the 2 h one beside it.
        Util.setAlarmLearnWordFav(context());
        SettingActivity settings = start(SettingActivity.class, new Intent());
        View root = settings.getWindow().getDecorView();
        assertEquals("Settings - Version 1.5.3", text(root, R.id.tv_title));

        root.findViewById(R.id.ln_setting_language).performClick();
        // Item 4 of the language dialog is French, saved as fr.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        idle();
        assertEquals("fr", ReferenceControl.getLanguageCodeLearning(context()));
        assertEquals("French", text(root, R.id.tv_setting_language));
        assertEquals(HomeActivity.class.getName(), started(settings).getComponent().getClassName());

        // Before any change the reminder shows the 2 h interval.
        assertEquals("2 h", text(root, R.id.tv_setting_reminder));
        root.findViewById(R.id.ln_setting_reminder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("30 min", "1 h", "2 h", "4 h", "8 h", "24 h"),
                Arrays.asList(shadowOf(dialog).getItems()).stream().map(CharSequence::toString).toList());
        // Item 5 is 24 h, the last of the six listed.
        shadowOf(dialog).clickOnItem(5);
        idle();
        // 48 half-hours is 24 h, the same as 24 × 60 × 60 × 1000 = 86,400,000 ms checked below.
        assertEquals(48, mivavo.lib.controler.ReferenceControl.getIntervalHaftHourReminder(context()));
        assertEquals("24 h", text(root, R.id.tv_setting_reminder));
        List<Long> intervals = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                intervals.add(alarm.interval);
            }
        }
        // Only AlarmReceiver alarms are gathered, so the daily alarm does not count.
        assertEquals(Arrays.asList(24L * 60 * 60 * 1000), intervals);
    }

    @Test
    public void learningCodesOutsideTheListFallBack() {
        unpackDatabases();
        ReferenceControl.setLanguageCodeLearning(context(), "em");
        assertEquals("en", Def.getLanguageCodeLearning(context()));
        assertEquals("", Util.getLanguageLearning(context()));
        @SuppressWarnings("unchecked")
        List<GeneralEntry> categories = (List<GeneralEntry>) send(5, null);
        assertEquals("Greetings", categories.get(0).getTitle());
    }
}
