/*
 * Checks the reminders Home sets up: two repeating alarms, one for AlarmLearnDailyReceiver every
 * 86,400,000 ms (24 h) and one for AlarmReceiver every 7,200,000 ms (2 h). The daily receiver
 * posts "Time to learn", which opens SplashActivity. AlarmReceiver posts nothing until phrases are
 * bookmarked with remind set. After that it posts the phrase's Korean and translation with an
 * intent that opens Home's Favourite tab and speaks the phrase.
 */
package com.mivavo.learningkorean;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.receiver.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: both alarms, their notifications, and the Favourite tab opened at the reminded phrase. */
public class ReminderTest extends AppTest {

    @Test
    public void alarmsPostTheDailyAndAFavouriteNotificationThatOpensTheFavouriteTabAtIt() {
        unpackDatabases();
        start(HomeActivity.class, new Intent());
        // Reports the TTS engine as ready; the spoken text is read back from this shadow at the
        // end.
        shadowOf(HomeActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Map<String, Long> alarms = new HashMap<>();
        for (ScheduledAlarm a : shadowOf(context().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Keyed by receiver class so intervals compare regardless of order; a second alarm for
            // the same receiver would overwrite the first.
            alarms.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a.interval);
        }
        assertEquals(Map.of(AlarmLearnDailyReceiver.class.getName(), 86_400_000L, AlarmReceiver.class.getName(), 7_200_000L), alarms);

        ShadowNotificationManager manager = shadowOf(context().getSystemService(NotificationManager.class));
        new AlarmReceiver().onReceive(context(), new Intent());
        // No phrase is marked for reminding yet, so no notification is posted.
        assertTrue(manager.getAllNotifications().isEmpty());
        new AlarmLearnDailyReceiver().onReceive(context(), new Intent());
        List<Notification> posted = manager.getAllNotifications();
        assertEquals("Time to learn", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        List<GeneralEntry> phrases = (List<GeneralEntry>) send(0, 20);
        for (GeneralEntry e : phrases.subList(0, 2)) {
            // Two phrases from send(0, 20) are bookmarked with remind set, giving AlarmReceiver
            // something to post.
            e.setRemind(true);
            new BookMarkDB(context()).addBookmarkEntry(e);
        }
        new AlarmReceiver().onReceive(context(), new Intent());
        // Index 1 because the daily notification was posted first.
        Notification favourite = manager.getAllNotifications().get(1);
        Intent open = shadowOf(favourite.contentIntent).getSavedIntent();
        // The position extra indexes into the same phrase list; the -1 default would make get()
        // throw.
        GeneralEntry shown = phrases.get(open.getIntExtra(Def.EXTRA_PHRASE_ENTRY_POS, -1));
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(shown.getKorean(), favourite.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(shown.getTranslate(), favourite.extras.getString(Notification.EXTRA_TEXT));

        HomeActivity home = start(HomeActivity.class, open);
        waitFor(() -> home.findViewById(R.id.list_fav) != null && ((ListView) home.findViewById(R.id.list_fav)).getChildCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_favorite_active).getVisibility());
        assertEquals("Favourites", ((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // Runs 500 ms of posted main-looper work, including the speech, before the last spoken
        // text is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(shown.getKorean(), shadowOf(HomeActivity.tts).getLastSpokenText());
    }
}
