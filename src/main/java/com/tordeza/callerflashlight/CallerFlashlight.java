/*
 * Holds the flash settings for the whole app in fields loaded once at startup, with one
 * preferences editor collecting every change until the static commit runnable writes it. Getters
 * for cached settings return the fields, while the ringer modes, SMS type and message durations
 * are read from preferences on each call. Selected apps live in a second file and are written on
 * their own.
 */
package com.tordeza.callerflashlight;

import android.app.Application;
import android.content.SharedPreferences;

import com.tordeza.callerflashlight.FlashAlertInterface.utils.FlashUtils;

/**
 * The application and its settings. A setter changes the value at once and queues the write;
 * commit writes what is queued. The test flags live in memory only.
 */
public class CallerFlashlight extends Application {
    private static final String DEFAULT_SLEEP = "00:00 | 00:00";
    /**
     * The duration FlashUtils gives for the slider midpoint, used for every duration never stored.
     */
    private static final int DEFAULT_DURATION =
            FlashUtils.getInstance().convertProgressToDuration(FlashUtils.MAX_PROGRESS / 2);
    /**
     * Static and set in onCreate, so it is null until the Application has been created; running it
     * writes every change queued since the last run in one commit.
     */
    public static Runnable commit;

    private SharedPreferences prefs;
    private SharedPreferences apps;
    /**
     * One editor for the whole process, so changes from all setters pile up in it together.
     */
    private SharedPreferences.Editor editor;

    private boolean callFlash, smsFlash, msgFlash;
    private int callFlashOnDuration, callFlashOffDuration, smsFlashOnDuration, smsFlashTimes;
    private final String[] sleepDurations = new String[9];
    /**
     * Volatile, so a write from one thread is seen by any other at once without a lock.
     */
    private volatile boolean callFlashTest, smsFlashTest, msgFlashTest;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        apps = getSharedPreferences("apps", MODE_PRIVATE);
        editor = prefs.edit();
        commit = new Runnable() {
            @Override
            public void run() {
                // commit writes on the calling thread and blocks until the file is saved.
                editor.commit();
            }
        };
        callFlash = prefs.getBoolean("callFlash", false);
        smsFlash = prefs.getBoolean("smsFlash", false);
        msgFlash = prefs.getBoolean("msgFlash", false);
        callFlashOnDuration = prefs.getInt("callFlashOnDuration", DEFAULT_DURATION);
        callFlashOffDuration = prefs.getInt("callFlashOffDuration", DEFAULT_DURATION);
        smsFlashOnDuration = prefs.getInt("smsFlashOnDuration", DEFAULT_DURATION);
        smsFlashTimes = prefs.getInt("smsFlashTimes", 3);
        for (int slot = 1; slot < sleepDurations.length; slot++) {
            // Keys run from "sleep1" to "sleep8"; slot 0 is left null.
            sleepDurations[slot] = prefs.getString("sleep" + slot, DEFAULT_SLEEP);
        }
    }

    // The ringer modes in which flashing is allowed; no screen of this app changes them.
    public boolean isNormalMode() {
        return prefs.getBoolean("normalMode", true);
    }

    public boolean isSilentMode() {
        return prefs.getBoolean("silentMode", true);
    }

    public boolean isVibrateMode() {
        return prefs.getBoolean("vibrateMode", true);
    }

    public boolean isCallFlash() {
        return callFlash;
    }

    public void setCallFlash(boolean callFlash) {
        this.callFlash = callFlash;
        // Until commit runs, prefs still returns the old value for this key while the field
        // already has the new one, so read the setting through the getter.
        editor.putBoolean("callFlash", callFlash);
    }

    public boolean isSmsFlash() {
        return smsFlash;
    }

    public void setSmsFlash(boolean smsFlash) {
        this.smsFlash = smsFlash;
        editor.putBoolean("smsFlash", smsFlash);
    }

    public boolean isMsgFlash() {
        return msgFlash;
    }

    public void setMsgFlash(boolean msgFlash) {
        this.msgFlash = msgFlash;
        editor.putBoolean("msgFlash", msgFlash);
    }

    public int getCallFlashOnDuration() {
        return callFlashOnDuration;
    }

    public void setCallFlashOnDuration(int duration) {
        callFlashOnDuration = duration;
        editor.putInt("callFlashOnDuration", duration);
    }

    public int getCallFlashOffDuration() {
        return callFlashOffDuration;
    }

    public void setCallFlashOffDuration(int duration) {
        callFlashOffDuration = duration;
        editor.putInt("callFlashOffDuration", duration);
    }

    public int getSmsFlashOnDuration() {
        return smsFlashOnDuration;
    }

    public void setSmsFlashOnDuration(int duration) {
        smsFlashOnDuration = duration;
        editor.putInt("smsFlashOnDuration", duration);
    }

    public int getSmsFlashTimes() {
        return smsFlashTimes;
    }

    public void setSmsFlashTimes(int times) {
        smsFlashTimes = times;
        editor.putInt("smsFlashTimes", times);
    }

    // 1: the SMS count means seconds, 2: it means blinks.
    public int getSmsFlashType() {
        // Read from preferences on every call, with no setter here, so only a stored value or the
        // default 2 is ever seen.
        return prefs.getInt("smsFlashType", 2);
    }

    public int getMsgFlashOnDuration() {
        return prefs.getInt("msgFlashOnDuration", DEFAULT_DURATION);
    }

    public int getMsgFlashOffDuration() {
        return prefs.getInt("msgFlashOffDuration", DEFAULT_DURATION);
    }

    public String getSleepDuration(int slot) {
        // Valid slots are 1 to 8: 0 returns null, and 9 or more throws
        // ArrayIndexOutOfBoundsException.
        return sleepDurations[slot];
    }

    public void setSleepDuration(int slot, String duration) {
        sleepDurations[slot] = duration;
        // Queued like the other settings, so "sleep" plus the slot, such as "sleep3", is saved at
        // the next commit.
        editor.putString("sleep" + slot, duration);
    }

    public boolean isCallFlashTest() {
        return callFlashTest;
    }

    public void setCallFlashTest(boolean test) {
        callFlashTest = test;
    }

    public void setSmsFlashTest(boolean test) {
        smsFlashTest = test;
    }

    public void setMsgFlashTest(boolean test) {
        msgFlashTest = test;
    }

    public void saveApp(String packageName, boolean selected) {
        // Written with apply on the apps file, outside the shared editor, so no commit is needed.
        apps.edit().putBoolean(packageName, selected).apply();
    }

    public boolean loadApp(String packageName) {
        return apps.getBoolean(packageName, false);
    }

    // Every package but this app's own.
    public boolean isInPackages(String packageName) {
        return !getPackageName().equals(packageName);
    }
}
