/*
 * Builds app notifications that reopen the app's launch activity when tapped. On Android O and
 * later the constructor registers a high and a low importance channel, and createNotification then
 * picks one of them by priority. Older versions get a notification built without a channel. The
 * notification manager is fetched lazily and cached for reuse. Methods return a
 * Notification.Builder rather than posting anything.
 */
package com.torleza.mg.torleza.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.torleza.mg.torleza.R;

public class NotificationHandler extends ContextWrapper{

  Context thiscontext;
  public static final String CHANNEL_HIGH_ID = "1";
  private final String CHANNEL_HIGH_NAME = "HIGH_CHANNEL";
  public static final String CHANNEL_LOW_ID = "2";
  private final String CHANNEL_LOW_NAME = "LOW_CHANNEL";

  private NotificationManager manager;

  Gson gson = new Gson();


  /**
   * Channels are created during construction, so builders made later can refer to channel IDs that
   * already exist.
   */
  public NotificationHandler(Context base) {
    super(base);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      createChannels();
    }
    thiscontext = getBaseContext();
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private void createChannels()
  {
    // The high channel adds lights, a badge and vibration; both channels use VISIBILITY_PRIVATE,
    // which hides their content on a secure lock screen.
    NotificationChannel channel1 = new NotificationChannel(CHANNEL_HIGH_ID,CHANNEL_HIGH_NAME, NotificationManager.IMPORTANCE_HIGH);
    channel1.enableLights(true);
    channel1.setLightColor(Color.RED);
    channel1.setShowBadge(true);
    channel1.enableVibration(true);
    channel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

    NotificationChannel channel2 = new NotificationChannel(CHANNEL_LOW_ID, CHANNEL_LOW_NAME, NotificationManager.IMPORTANCE_LOW);
    channel2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

    getManager().createNotificationChannel(channel1);
    getManager().createNotificationChannel(channel2);
  }

  public NotificationManager getManager() {
    // Looked up on first use, then reused from the manager field.
    if (manager == null)
      manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    return manager;
  }

  /**
   * On O and later, priority false selects CHANNEL_LOW_ID and true selects CHANNEL_HIGH_ID; below
   * O the channel-less builder is used.
   */
  public Notification.Builder createNotification(String title, String body, boolean priority)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      if(!priority)
        return createNotificationWithChannel(title, body, CHANNEL_LOW_ID);
      else
      return createNotificationWithChannel(title, body, CHANNEL_HIGH_ID);
    else
      return createNotificationWithOutChannel(title, body);
  }

  private Notification.Builder createNotificationWithOutChannel(String title, String body)
  {
    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // A unique action on each call keeps this intent from matching earlier ones, so
    // FLAG_CANCEL_CURRENT does not cancel pending intents held by notifications already shown.
    intent.setAction(Long.toString(System.currentTimeMillis()));


    PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_CANCEL_CURRENT);

    // Auto-cancel removes the notification once it is tapped; the stock chat icon serves as the
    // small icon.
    return new Notification.Builder(getApplicationContext())
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pIntent)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setAutoCancel(true);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private Notification.Builder createNotificationWithChannel(String title, String body, String ChannelID)
  {
    // Only reached from the O branch of createNotification, so that caller never gets the null
    // return below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.setAction(Long.toString(System.currentTimeMillis()));

      PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
              PendingIntent.FLAG_CANCEL_CURRENT);

      return new Notification.Builder(getApplicationContext(),ChannelID)
              .setContentTitle(title)
              .setContentText(body)
              .setContentIntent((pIntent))
              .setColor(getColor(R.color.colorPrimary))
              .setSmallIcon(android.R.drawable.stat_notify_chat)
              .setAutoCancel(true);
    }
    return null;
  }
}
