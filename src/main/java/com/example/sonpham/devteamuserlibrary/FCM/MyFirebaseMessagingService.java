/*
 * Handles each FCM data message by loading the name of the activity to open from SharedPreferences
 * into the static _classOpen, showing a notification built from the payload, and waking the
 * screen. sendNotification accepts only the "open" and "install" types. An "install" message must
 * also pass checkShowNotification, which uses the list of launcher apps so that only the first
 * installed app of the campaign list shows it. The notification id and the PendingIntent request
 * code both come from id_campaign, so a repeat of one campaign replaces its earlier notification.
 * Sound is left off during checkSilentTime's night hours, and the shown campaign id is reported
 * through DevTeamUserUtility.
 */
package com.example.sonpham.devteamuserlibrary.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.sonpham.devteamuserlibrary.MyServer.DevTeamUserUtility;
import com.example.sonpham.devteamuserlibrary.R;
import com.example.sonpham.devteamuserlibrary.Utility.SharedPreferencesHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Reassigned on every message and read by sendNotification, so it must be set before
     * sendNotification is called.
     */
    public static Class<?> _classOpen;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        try {
            // resolve the activity to open, then show the campaign notification
            String strOpenClass = SharedPreferencesHelper.getOpenClass(getApplicationContext());
            // If the stored name matches no class, ClassNotFoundException skips both the
            // notification and the screen wake.
            _classOpen = Class.forName(strOpenClass);
            sendNotification(remoteMessage.getData());
            lightOnScreen();
        } catch (ClassNotFoundException e) {
            Log.e("AppLog", "Error: " + e.toString());
            e.printStackTrace();

        }


    }

    //wake the screen if it is off
    private void lightOnScreen() {

        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(this.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn == false) {
            // Both locks are acquired with a 10000 ms timeout, so they release themselves after
            // ten seconds without an explicit release call.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param dataPayload FCM message body received.
     */
    private void sendNotification(Map<String, String> dataPayload) {
        if (getApplicationContext() == null) {
            return;
        }

        //In case contexts are valid
        Intent intent = null;
        String type = dataPayload.get("type");
        /// check if type is open or install; any other message shows nothing
        if (type == null)
            return;
        // The null check above is needed because a switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "open":
                intent = new Intent(MyFirebaseMessagingService.this, _classOpen);
                break;
            case "install": {

                String packageInstall = dataPayload.get("package");
                // An install intent carries the store link and the target package as extras for
                // the opened activity.
                intent = new Intent(MyFirebaseMessagingService.this, _classOpen);
                intent.putExtra("link", dataPayload.get("link"));
                intent.putExtra("package", packageInstall);

                // Install messages must include packageOfCampaign, because getPackageOfCampaign
                // splits it without a null check.
                ArrayList<String> arrPackage = getPackageOfCampaign(dataPayload.get("packageOfCampaign"));
                boolean isSend = checkShowNotification(packageInstall, arrPackage);
                if (isSend == false)
                    return;
                else
                    break;
            }
            default:
                return;
        }
        intent.putExtra("type", type);
        intent.putExtra("sign", dataPayload.get("sign"));
        intent.putExtra("id_campaign", dataPayload.get("id_campaign"));
        //If in case your Activity is already in the background or in the stack,
        // you will want to re-use the stack and move the activity that’s at the top of the stack
        // to the front (this will be your launcher activity normally or the activity where you want to go)
        // rather than launching a new instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // id_campaign must parse as an int. For example, "42" becomes request code 42 and
        // notification id 42, so a later message for campaign 42 replaces this one.
        int id_campaign = Integer.parseInt(dataPayload.get("id_campaign"));

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code, so
        // the new extras take effect.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), id_campaign /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(dataPayload.get("body"))
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        // Only the sound depends on the hour; vibration and high priority apply at all times.
        if (!checkSilentTime()){
            Log.e("AppLog","That right! :D");
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(defaultSoundUri);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id_campaign /* ID of notification */, notificationBuilder.build());
        // Tracking runs only after a notification has actually been posted.
        DevTeamUserUtility.getInstance().trackingUser(id_campaign + "");
    }

    //get listpackage follow from string
    private ArrayList<String> getPackageOfCampaign(String packageOfCampaign) {
        // Entries keep their order, which checkShowNotification relies on. There is no trimming,
        // so "com.a, com.b" yields " com.b" with a leading space, which matches no installed
        // package.
        String[] packages = packageOfCampaign.split(",");
        ArrayList<String> arrPackage = new ArrayList<String>(Arrays.asList(packages));
        return arrPackage;
    }


    //check show notification
    // return true only if the advertised app is not installed and this app is the
    // first installed app of the campaign list
    private boolean checkShowNotification(String packageInstall, ArrayList<String> arrPackage) {
        // Only apps with a launcher activity count as installed here.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        // Check installed or not
        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo resolveInfo = pkgAppsList.get(i);
            String strPackageName = resolveInfo.activityInfo.applicationInfo.packageName.toString();
            // Package names are compared without regard to case.
            if (packageInstall.equalsIgnoreCase(strPackageName)) {
                Log.e("AppLog", "Installed");
                return false;
            }
        }
        // if not installed, keep only the campaign packages that are installed
        for (int i = 0; i < arrPackage.size(); i++) {
            Boolean flagExist = false;
            for (int j = 0; j < pkgAppsList.size(); j++) {
                ResolveInfo resolveInfo = pkgAppsList.get(j);
                String strPackageName = resolveInfo.activityInfo.applicationInfo.packageName.toString();
                if (arrPackage.get(i).equalsIgnoreCase(strPackageName)) {
                    flagExist = true;
                    break;
                }
            }
            if (flagExist == false) {
                // Decrementing i after the removal keeps the next element, now shifted into slot
                // i, from being skipped. For example, in [a, b, c] with b missing, b is removed at
                // i=1, i drops to 0, and the loop moves on to c at index 1.
                arrPackage.remove(i);
                i--;
            }

        }

        if (arrPackage.isEmpty())
            return false;

        // The first surviving entry in campaign order wins. For [x, me, y] with x installed, x is
        // first, so this app returns false and shows nothing.
        String packageShowNotification = arrPackage.get(0);
        String myPackageName = getApplicationContext().getPackageName();
        if (packageShowNotification.equalsIgnoreCase(myPackageName))
            return true;
        else
            return false;
    }

    // silent from 22h to 6h
    private boolean checkSilentTime() {
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);
        Log.d("AppLog", "check silent: " + hours + "h");
        // 22:30 gives hour 22, which is silent; 06:00 gives hour 6, which is not.
        return hours < 6 || hours >= 22;
    }


}
