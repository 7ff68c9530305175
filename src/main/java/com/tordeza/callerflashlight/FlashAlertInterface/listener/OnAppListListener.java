/*
 * Callbacks through which the app list model tells the screen that loading began, hands it the
 * loaded apps, and reports each selection change, single or bulk.
 */
package com.tordeza.callerflashlight.FlashAlertInterface.listener;

import com.tordeza.callerflashlight.Model;

import java.util.ArrayList;

/**
 * What the app model reports to the app list screen.
 */
public interface OnAppListListener {
    void onStartGetAppListSuccess();
    void onAppListReturnSuccess(ArrayList<Model> list);
    void onUpdateAppSuccess(Model item);
    void onSelectAllAppSuccess();
    void onClearAllAppSuccess();
}
