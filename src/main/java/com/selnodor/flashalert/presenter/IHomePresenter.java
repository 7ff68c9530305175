/*
 * Actions the home screen sends to its presenter: turning phone, SMS and notification flash on or
 * off, setting speed and blink count, testing the flash, opening the accessibility and per-day
 * time dialogs, and lifecycle hooks.
 */
package com.selnodor.flashalert.presenter;

public interface IHomePresenter {
    void enablePhoneFlash(boolean status);

    void changePhoneFlashSpeed(int progress);

    void testPhoneFlash(boolean enable);

    void enableSMSFlash(boolean status);

    void changeSMSFlashSpeed(int progress);

    void saveBlinkTimes(int times);

    void testSMSFlash();

    void enableNotificationFlash(boolean status);

    void showAccessibilityDialog();

    void openTimeDialog(int day);

    void onResume();

    void onPause();
}
