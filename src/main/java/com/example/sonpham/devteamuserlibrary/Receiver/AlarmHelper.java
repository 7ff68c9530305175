/*
 * Schedules a broadcast back to this same receiver one second later, carrying a notification body,
 * then shows that body as a notification when it arrives. setAlarmUpdate packs the body into an
 * intent and arms AlarmManager. onReceive reads the body back and passes it to sendNotification.
 * sendNotification adds the default notification sound only when checkSilentTime reports an hour
 * outside 22h to 6h.
 */
package com.example.sonpham.devteamuserlibrary.Receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.sonpham.devteamuserlibrary.R;
import com.example.sonpham.devteamuserlibrary.TestNotiActivity;

import java.util.Calendar;
import java.util.Map;

public class AlarmHelper extends BroadcastReceiver {
    public static void setAlarmUpdate(Context context, String body, Map<String, String> dataPayload) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmHelper.class);
        i.putExtra("body", body);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent, so a newer body
        // overwrites the extra of an earlier pending one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        int totalMiliSecond = 1 * 1000;
        // Cancelling first drops any alarm still pending for this intent, so quick repeated calls
        // leave only the latest alarm armed.
        am.cancel(pi);
        // RTC_WAKEUP uses wall-clock time and wakes the device; the delay is 1 × 1000 = 1000 ms
        // after now.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + totalMiliSecond, pi);

        Log.e("Lee", "------ Set Alarm Update ------");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Lee", "------ Recieve Alarm Update ------");
        // The body comes from the extra set in setAlarmUpdate.
        String body = intent.getStringExtra("body");
        sendNotification(context, body);
    }

    /**
     * Show notification, with sound outside the silent hours
     */
    private void sendNotification(Context context, String body) {
        Intent intent = new Intent(context, TestNotiActivity.class);

        // FLAG_CANCEL_CURRENT replaces any earlier tap intent that opens TestNotiActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(body).setContentIntent(pendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000,
                        1000}).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Vibration is always set; only the sound depends on the hour.
        if (!checkSilentTime()) {
            Log.e("Lee", "That right! :D");
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(defaultSoundUri);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());

    }

    // Silent from 22h to 6h
    private boolean checkSilentTime() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        Log.d("Lee", "check silent: " + hours + "h");

        // Example: 23h or 5h returns true (silent); any hour from 6h through 21h returns false, so
        // the sound is added.
        if (hours < 6 || hours >= 22) {
            return true;
        }

        return false;
    }


}
