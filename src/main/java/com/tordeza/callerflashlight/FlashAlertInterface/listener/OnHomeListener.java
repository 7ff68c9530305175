/*
 * Callbacks that pass each stored flash setting to the home screen: switch states, speeds as seek
 * bar progress, the SMS blink count, and a numbered sleep time as text.
 */
package com.tordeza.callerflashlight.FlashAlertInterface.listener;

/**
 * Stored values that the flash model reports back to the home screen.
 */
public interface OnHomeListener {
    void onPhoneFlashStatus(boolean status);
    void onPhoneFlashSpeed(int progress);
    void onSMSFlashStatus(boolean status);
    void onSMSBlinkTimes(int times);
    void onSMSFlashSpeed(int progress);
    void onNotificationFlashStatus(boolean status);
    void onUpdateSleepTime(int day, String time);
}
