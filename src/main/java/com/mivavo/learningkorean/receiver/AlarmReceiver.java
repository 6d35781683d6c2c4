package com.mivavo.learningkorean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

/**
 * Favourite alarm (Util.setAlarmLearnWordFav): shows one random favourite with its translation.
 * The tap opens HomeActivity on the Favourite tab at that phrase. No favourites, no notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static final int NOTIFICATION_ID_FAVORITE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<GeneralEntry> entries = new BookMarkDB(context).getAllRemindEntry();
        if (entries == null || entries.size() == 0) {
            return;
        }
        int pos = Util.random(0, entries.size() - 1);
        GeneralEntry entry = entries.get(pos);

        Intent open = new Intent(context, HomeActivity.class);
        open.putExtra(Def.EXTRA_PHRASE_ENTRY_POS, pos);
        AlarmLearnDailyReceiver.showNotification(context, NOTIFICATION_ID_FAVORITE,
                entry.getKorean(), entry.getTranslate(), open);
    }
}
