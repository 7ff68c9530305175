/*
 * Declares the calls a screen listing apps uses to load the list and to mark one app, every app or
 * no app.
 */
package com.tordeza.callerflashlight.FlashAlertInterface;

import com.tordeza.callerflashlight.Model;

public interface IAppModel {
    public void onResume();
    public void  selectApp(Model app);
    public void selectAllApp();
    public void clearAllApp();
}
