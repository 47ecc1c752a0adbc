/*
 * Tests, under Robolectric, the theory-of-the-week notifications: the switch on the theory library
 * screen stores the user's choice and queues firebase-messaging topic operations, and a pushed
 * message posts a notification that opens the theory of the week. setUp forces the Firebase init
 * provider so that FirebaseApp.getInstance works in every test. openSwitch launches a new screen
 * on each call, so a later call shows the state stored by an earlier click. topicQueue reads
 * firebase-messaging's own preferences to see which subscribe or unsubscribe operation was queued
 * last.
 */
package com.zalveren.yourcriticalfriend;

import static com.zalveren.yourcriticalfriend.AppTesting.waitFor;
import static com.zalveren.yourcriticalfriend.TheoryLibraryTest.start;
import static com.zalveren.yourcriticalfriend.TheoryLibraryTest.webText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryLibraryTheoryOfTheWeekActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryOfTheWeekActivity;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Theory of the week notifications: the switch's topic subscription and the pushed message. */
@RunWith(RobolectricTestRunner.class)
public class TheoryOfTheWeekNotificationsTest {

    @Before
    public void setUp() throws Exception {
        ContentServerProcess.start();
        AppTesting.makeContentFolders();
        // Android creates the manifest's content providers as the process starts, FirebaseInitProvider
        // (which makes the default FirebaseApp from the google-services values) among them;
        // Robolectric creates one only when its authority is asked for.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.zalveren.yourcriticalfriend.firebaseinitprovider").close();
    }

    /**
     * Builds the launch intent for the theory library section and starts a new activity, so the
     * switch is read as the screen sets it up on creation rather than reused from an earlier view.
     */
    private static SwitchCompat openSwitch() {
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(RuntimeEnvironment.getApplication(),
                TheoryLibraryTheoryOfTheWeekActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_THEORYLIBRARY);
        return start(TheoryLibraryTheoryOfTheWeekActivity.class, intent).findViewById(R.id.theory_of_the_week_notifications_switch);
    }

    /** The topic operations firebase-messaging has queued (its instance id store), last one last. */
    private static String topicQueue() {
        // The preferences come from FirebaseApp's context; with nothing queued the default is an
        // empty string, so the endsWith checks below fail instead of throwing.
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
    }

    @Test
    public void notificationsSwitchIsRememberedAndSubscribesToTheTopic() {
        Context app = RuntimeEnvironment.getApplication();
        SwitchCompat notifications = openSwitch();
        // With no stored choice the switch starts off, so the first click turns notifications on.
        assertFalse(notifications.isChecked());

        notifications.performClick();
        assertTrue(DataHelper.getTheoryOfTheWeekNotificationsEnabled(app));
        // endsWith checks only the newest queued operation: turning on should leave an entry
        // ending with S! and the topic name.
        assertTrue(topicQueue().endsWith("S!theory-of-the-week"));

        // The screen opened again shows the stored choice; turning it off unsubscribes.
        notifications = openSwitch();
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(DataHelper.getTheoryOfTheWeekNotificationsEnabled(app));
        assertTrue(topicQueue().endsWith("U!theory-of-the-week"));
        // A third opening checks that the off choice was stored as well.
        assertFalse(openSwitch().isChecked());
    }

    @Test
    public void pushedMessagePostsANotificationThatOpensTheTheoryOfTheWeek() throws Exception {
        // setupService creates the service and runs its onCreate, so onMessageReceived can be
        // called directly.
        NotificationService service = Robolectric.setupService(NotificationService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // A data-only message is not shown.
        Bundle data = new Bundle();
        data.putString("theory", "2");
        service.onMessageReceived(new RemoteMessage(data));
        // A message carrying only a "theory" data entry must post nothing.
        assertEquals(0, shadowOf(manager).size());

        Bundle message = new Bundle();
        // Keys under gcm.notification. give the RemoteMessage a notification part with this title
        // and body, which the service is expected to show.
        message.putString("gcm.notification.e", "1");
        message.putString("gcm.notification.title", "Theory of the week");
        message.putString("gcm.notification.body", "Strengths-based practice");
        service.onMessageReceived(new RemoteMessage(message));

        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Theory of the week", shadowOf(notification).getContentTitle().toString());
        assertEquals("Strengths-based practice", shadowOf(notification).getContentText().toString());
        // The notification's channel must exist, because on Android O and later a notification
        // posted to a missing channel is not shown.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // The tap target is the intent saved in the PendingIntent; it must start an activity, not
        // a service or broadcast.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(TheoryOfTheWeekActivity.class.getName(), tap.getComponent().getClassName());
        TheoryOfTheWeekActivity shown = start(TheoryOfTheWeekActivity.class, tap);
        // The text appears only after the page content loads, so waitFor polls until it is there.
        waitFor(() -> webText(shown).contains("starts from what a person can already do"));
    }
}
