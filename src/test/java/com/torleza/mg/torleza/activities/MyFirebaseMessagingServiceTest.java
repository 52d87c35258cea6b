package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages handed to the app's service the way the platform would (see the stubs' FirebaseMessagingService). */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification deliver(String title, String body) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", title).putExtra("body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void valetMessageIsPostedOnItsChannelWithSoundAndSetsTheBadge() {
        // a launcher that shows badges, as on a device
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        Notification notification = deliver("Valet", "valet|Car ready");

        assertEquals("Valet", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Car ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String channelId = app.getString(R.string.default_notification_channel_id);
        assertEquals(channelId, notification.getChannelId());
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(channelId);
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.notification), channel.getSound());

        Intent badge = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void aMessageWithoutAModuleIsPostedWhole() {
        Notification notification = deliver("Front desk", "Lobby closes at 10");
        assertEquals("Lobby closes at 10", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tappingTheNotificationOpensPendingValetRequestsInTheMainScreen() throws Exception {
        TestBackend.start(); // the valet screen asks the (replacement) server for its rows
        deliver("Valet", "valet|Car ready").contentIntent.send();

        Intent tapped = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof PendingValetRequestsFragment);
    }

    @Test
    public void newTokenStartsTheRegistrationService() {
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);

        assertEquals(FcmTokenRegistrationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
