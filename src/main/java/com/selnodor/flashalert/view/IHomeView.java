/*
 * Setters the presenter calls to show model state on the home screen: flash toggles, speed
 * progress, SMS blink count and a per-day sleep-time string.
 */
package com.selnodor.flashalert.view;

public interface IHomeView {
    void setPhoneFlashStatus(boolean status);
    void setPhoneFlashSpeed(int progress);
    void setSMSFlashStatus(boolean status);
    void setSMSBlinkTimes(int times);
    void setSMSFlashSpeed(int progress);
    void setNotificationFlash(boolean status);
    void updateSleepTime(int day, String time);
}
