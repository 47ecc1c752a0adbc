package com.zalveren.yourcriticalfriend;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryOfTheWeekActivity;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.helper.SWTAPIHelper;

import uk.co.dalmera.common.AHApp;

/**
 * The application. Shows the push messages NotificationService passes on as system
 * notifications that open the theory of the week.
 */
public class SocialWorkTheoryApp extends AHApp {

    private static final String NOTIFICATION_CHANNEL_ID = "THEORY_OF_THE_WEEK";
    /**
     * One id for every notification, so a new message replaces the one still showing.
     */
    private static final int NOTIFICATION_ID_THEORY_OF_THE_WEEK = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The endpoints that get no Resources build their URLs from the base URL read here.
        SWTAPIHelper.init(getResources());
    }

    public void showNotification(String title, String body) {
        Log.v("SWT", "showNotification title: " + title + ", body: " + body);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a notification is only shown on a channel; creating an existing channel
        // again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.title_theorylibrary_theoryoftheweek), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The tap opens the theory of the week in a new task, since there is no activity to
        // start it from.
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(this, TheoryOfTheWeekActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_THEORYLIBRARY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_light_theorylibrary)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID_THEORY_OF_THE_WEEK, builder.build());
    }
}
