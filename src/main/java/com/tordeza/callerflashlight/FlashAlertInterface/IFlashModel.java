/*
 * Declares the calls a flash settings screen makes to switch call, SMS and notification flashing,
 * set speeds, blink counts and disable times, run tests, and load or save state on resume and
 * pause.
 */
package com.tordeza.callerflashlight.FlashAlertInterface;

public interface IFlashModel {
    public void  enablePhoneFlash(boolean check);
    public void  changePhoneFlashSpeed(int progress);
    public void  testPhoneFlash(boolean enable);
    public void  enableSMSFlash(boolean check);
    public void  openTimeDialog();
    public void  changeDisableTime(int position, String time);
    public void  changeSMSFlashSpeed(int progress);
    public void  testSMSFlash();
    public void saveBlinkTimes(int times);
    public void  enableNotificationFlash(boolean status);
    public void onResume();
    public void onPause();
}
