/*
 * Sits between the home view and a FlashModel. Each IHomePresenter call goes unchanged to the
 * model, and the model reports state back through the OnHomeListener methods, which push it into
 * IHomeView. The constructor builds the model with this presenter as its listener, so presenter
 * and model are created together. The presenter also raises two dialogs on the host activity: one
 * that leads to the system accessibility settings, and SetTimeDialog, which gets this same model
 * so its saves go straight to it.
 */
package com.selnodor.flashalert.presenter.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.tordeza.callerflashlight.FlashAlertInterface.IFlashModel;
import com.tordeza.callerflashlight.FlashAlertInterface.impl.FlashModel;
import com.tordeza.callerflashlight.FlashAlertInterface.listener.OnHomeListener;
import com.selnodor.flashalert.R;
import com.selnodor.flashalert.presenter.IHomePresenter;
import com.selnodor.flashalert.view.IHomeView;
import com.selnodor.flashalert.view.dialog.SetTimeDialog;

public class HomePresenter implements IHomePresenter, OnHomeListener {
    private static final String TAG = HomePresenter.class.getSimpleName();
    private IFlashModel flashModel;
    /**
     * Host activity, used to build dialogs, to get the fragment manager and to launch the settings
     * screen.
     */
    private Activity mActivity;
    private IHomeView mHomeView;

    /**
     * The view is stored before the model is created, so a callback made while the model is being
     * built would already find it.
     */
    public HomePresenter(Activity activity, IHomeView homeView) {
        mHomeView = homeView;
        this.mActivity = activity;
        flashModel = new FlashModel(mActivity, this);
    }

    @Override
    public void enablePhoneFlash(boolean status) {
        flashModel.enablePhoneFlash(status);
    }

    @Override
    public void changePhoneFlashSpeed(int progress) {
        flashModel.changePhoneFlashSpeed(progress);
    }

    @Override
    public void testPhoneFlash(boolean enable) {
        flashModel.testPhoneFlash(enable);
    }

    @Override
    public void enableSMSFlash(boolean status) {
        flashModel.enableSMSFlash(status);
    }

    @Override
    public void changeSMSFlashSpeed(int progress) {
        flashModel.changeSMSFlashSpeed(progress);
    }

    @Override
    public void saveBlinkTimes(int times) {
        flashModel.saveBlinkTimes(times);
    }

    @Override
    public void testSMSFlash() {
        flashModel.testSMSFlash();
    }

    @Override
    public void enableNotificationFlash(boolean status) {
        Log.e(TAG, "enableNotificationFlash " + status);
        flashModel.enableNotificationFlash(status);
    }

    @Override
    public void showAccessibilityDialog() {
        showDialog(mActivity);
    }

    /**
     * Builds a light-themed warning dialog. Its OK button closes it and opens the system
     * accessibility settings. Because the dialog is cancelable, back or an outside touch just
     * closes it.
     */
    public void showDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.dialog_warning);
        builder.setMessage(R.string.dialog_enable);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        // The settings screen is started through the stored activity with request
                        // code 0, so any result goes to that activity's onActivityResult.
                        mActivity.startActivityForResult(intent, 0);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void openTimeDialog(int day) {
        // A new dialog is made on each call. The day and the model must be set before show,
        // because the dialog's save and clear actions write to flashModel for that day.
        SetTimeDialog myDialog = new SetTimeDialog();
        myDialog.setDayOfWeek(day);
        myDialog.setFlashModel(flashModel);
        myDialog.show(mActivity.getFragmentManager(), "Diag");
    }

    @Override
    public void onResume() {
        // The host activity must relay its lifecycle calls; the presenter does not observe them on
        // its own.
        flashModel.onResume();
    }

    @Override
    public void onPause() {
        flashModel.onPause();
    }

    /**
     * Model callbacks start here. Each one maps a single model value onto the matching view
     * setter.
     */
    @Override
    public void onPhoneFlashStatus(boolean status) {
        mHomeView.setPhoneFlashStatus(status);
    }

    @Override
    public void onPhoneFlashSpeed(int progress) {
        mHomeView.setPhoneFlashSpeed(progress);
    }

    @Override
    public void onSMSFlashStatus(boolean status) {
        mHomeView.setSMSFlashStatus(status);
    }

    @Override
    public void onSMSBlinkTimes(int times) {
        mHomeView.setSMSBlinkTimes(times);
    }

    @Override
    public void onSMSFlashSpeed(int progress) {
        mHomeView.setSMSFlashSpeed(progress);
    }

    @Override
    public void onNotificationFlashStatus(boolean status) {
        mHomeView.setNotificationFlash(status);
    }

    @Override
    public void onUpdateSleepTime(int day, String time) {
        mHomeView.updateSleepTime(day, time);
    }
}
