/*
 * Handles Firebase Cloud Messaging for the app. Each data message's title and body are parsed into
 * the static VLLClass fields Title, Texto and Module, then shown as a notification that reopens
 * MainActivity and asks it for the pending valet requests fragment. On Android 8 and later, a
 * notification channel with sound and a vibration pattern is created just before posting. A new
 * token starts FcmTokenRegistrationService, service creation sets the launcher badge to 1, and
 * ClickActionHelper starts any activity given its class name and extras.
 */
package com.torleza.mg.torleza.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.notifications.NotificationHandler;
import com.torleza.mg.torleza.util.VLLClass;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private VLLClass myVLLClass = new VLLClass();
    private DialogInterface.OnClickListener dlgclick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
    };
    private NotificationHandler notificationHandler;


    /**
     * Reads title and body from the data payload only, so a message that carries just a
     * notification payload leaves both null.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> params = remoteMessage.getData();
        String title = params.get("title");
        String info = params.get("body");
        // The body has the form "module|text". For "msg|Hello", Module is "msg" and Texto is
        // "Hello". With no "|", indexOf returns -1, so Texto is the whole body and Module is
        // empty. A missing body throws on the first call.
        String result = info.substring(info.indexOf("|") + 1, info.length());
        VLLClass.Title = title;
        VLLClass.Texto = result;
        result = info.indexOf("|") < 0 ? "" : info.substring(0, info.indexOf("|"));
        VLLClass.Module = result;
        sendNotification(VLLClass.Texto, VLLClass.Title);
        Vibrator v = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

    }


    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("001",
                    "Valet",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notifications Valet Request");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }



    private void sendNotification(String body, String titulo) {
        // The fragment extra names PendingValetRequestsFragment for MainActivity to read.
        // CLEAR_TOP removes any activities above an existing MainActivity in its task.
        Intent intent1 = new Intent(this, MainActivity.class).putExtra("fragment", PendingValetRequestsFragment.class.getName());
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0, combined with an intent that is the same on every call, makes every
        // notification share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0/* Request code */, intent1, PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/"+R.raw.notification);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_not)
                        .setContentTitle(titulo)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri =
                Uri.parse("android.resource://" + getPackageName() + "/"+R.raw.notification);

        // if minimum api support is 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is built for every message, but Android keeps a channel's importance,
            // sound and vibration from when its id was first created. Changing these values later
            // has no effect until the channel is deleted or the id changes.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, "Valet", importance);
            // Vibrates at once for 1000 ms, pauses 500 ms, then vibrates 1000 ms more.
            long[] pattern = { 0, 1000, 500, 1000 };

            mChannel.setVibrationPattern(pattern);
            mChannel.enableVibration(true);
            mChannel.setSound(soundUri, audioAttributes);


            notificationManager.createNotificationChannel(mChannel);}

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another one.
        notificationManager.notify(0, notificationBuilder.build());



    }


    private void sendNotification2(String body, String titulo) {
        Notification.Builder builder = notificationHandler.createNotification(
                body, titulo, true);

        notificationHandler.getManager().notify(1, builder.build());

    }


    @Override
    public void onNewToken(String paramString) {
        // The token string is not forwarded; only the service class is started.
        startService(new Intent(this, FcmTokenRegistrationService.class));
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the badge to 1 each time the service is created, whatever the number of messages.
        ShortcutBadger.applyCount(this, 1);
    }







    public static class ClickActionHelper
    {
        /**
         * Copies the extras bundle onto an intent aimed at the class resolved from className, then
         * starts that activity from the given context.
         */
        public static void startActivity(String className, Bundle extras, Context context)
        {
            Class<?> cls = null;
            try
            {
                cls = Class.forName(className);
            }
            catch(ClassNotFoundException ex)
            {
                // unknown class: go on with a null class
            }

            Intent intent = new Intent(context, cls);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

}
