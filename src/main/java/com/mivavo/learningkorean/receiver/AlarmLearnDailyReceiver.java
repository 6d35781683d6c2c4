/*
 * Both alarms share showNotification: each receiver builds the intent to open and passes its own
 * id. The id serves both as the notification id and the PendingIntent request code, so the daily
 * and favourite notifications keep separate slots and separate pending intents.
 */
package com.mivavo.learningkorean.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.SplashActivity;
import com.mivavo.learningkorean.common.Util;

/**
 * Daily alarm (Util.setAlarmLearnDaily): a notification asking the user to learn, opening the app.
 */
public class AlarmLearnDailyReceiver extends BroadcastReceiver {

    /**
     * One channel serves both notifications.
     */
    static final String CHANNEL_ID = "reminder";
    /**
     * This differs from AlarmReceiver's 2, so neither notification replaces the other.
     */
    static final int NOTIFICATION_ID_LEARN_DAILY = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, SplashActivity.class);
        showNotification(context, NOTIFICATION_ID_LEARN_DAILY, context.getString(R.string.notify_learn_title),
                context.getString(R.string.notify_learn_text, Util.getLanguageLearning(context)), open);
    }

    /**
     * Posts a notification whose tap starts the given intent (as a new task). Also used by
     * AlarmReceiver; the notification id doubles as the request code of the PendingIntent.
     */
    static void showNotification(Context context, int id, String title, String text, Intent open) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service, nothing is posted.
        if (manager == null) {
            return;
        }
        // NEW_TASK is required to start an activity from a receiver context.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT puts the extras of the newest intent into an earlier pending intent with
        // the same request code, such as a new favourite position.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        // Channels exist from API 26. Creating an existing channel id again does not create a
        // second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setAutoCancel removes the notification when it is tapped.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting with the same id replaces the previous notification of that kind.
        manager.notify(id, builder.build());
    }
}
