/*
 * Builds a sorted list of launcher apps that pass callerFlashlight.isInPackages, and saves each
 * app's selected flag through the application object. On Ice Cream Sandwich and later, onResume
 * starts UpdateData. UpdateData tells the listener a load has started, runs updateApps on a worker
 * thread, then hands the new list to the listener on the UI thread. selectApp, selectAllApp and
 * clearAllApp write flags through saveApp; the last two also set the flag on each loaded Model
 * before they report back.
 */
package com.tordeza.callerflashlight.FlashAlertInterface.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.tordeza.callerflashlight.CallerFlashlight;
import com.tordeza.callerflashlight.FlashAlertInterface.IAppModel;
import com.tordeza.callerflashlight.FlashAlertInterface.listener.OnAppListListener;
import com.tordeza.callerflashlight.Model;
import com.tordeza.callerflashlight.SortByCheck;
import com.tordeza.callerflashlight.SortByString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppModel implements IAppModel {
    private CallerFlashlight callerFlashlight;

    /**
     * Replaced as a whole by updateApps, so selectAllApp and clearAllApp act only on apps loaded
     * so far, which is none before the first load finishes.
     */
    private ArrayList<Model> activities = null;
    /**
     * Package names already turned into rows; it is never cleared, so a package found again on a
     * later resume is not added twice.
     */
    private List<String> names = null;
    private Activity activity;
    private PackageManager packageManager;
    private OnAppListListener mAppListener = null;

    public AppModel(Activity mActivity, OnAppListListener listener){
        this.mAppListener = listener;
        this.activity = mActivity;
        // The application must be a CallerFlashlight, or this cast throws ClassCastException.
        callerFlashlight = (CallerFlashlight)mActivity.getApplication();
        this.activities = new ArrayList<Model>();
        this.names = new ArrayList<String>();
    }

    @Override
    public void onResume() {
        // Below this level no load runs and the listener never receives a list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            UpdateData updateData = new UpdateData();
            // THREAD_POOL_EXECUTOR lets this task run beside other AsyncTasks instead of queuing
            // on the serial executor; overlapping loads still wait on the synchronized updateApps.
            updateData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        }
    }

    @Override
    public void selectApp(Model app){
        Log.e("AppModel", "name: " + app.getPackageName() + "-- selected: " + app.isSelected());
        // Persists the flag the caller already set on the Model; the Model itself is not changed
        // here.
        callerFlashlight.saveApp(app.getPackageName(), app.isSelected());
    }

    @Override
    public void selectAllApp(){
        for (Model mdl : activities){
            mdl.setSelected(true);
            callerFlashlight.saveApp(mdl.getPackageName(), true);
        }
        // The listener is called after every save, even when the list is empty.
        mAppListener.onSelectAllAppSuccess();
    }

    @Override
    public void clearAllApp(){
        for (Model mdl : activities){
            mdl.setSelected(false);
            callerFlashlight.saveApp(mdl.getPackageName(), false);
        }
        mAppListener.onClearAllAppSuccess();
    }

    private class UpdateData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and replaces activities with a filled list. onPostExecute
            // then hands that list to the listener on the UI thread.
            updateApps();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mAppListener.onStartGetAppListSuccess();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mAppListener.onAppListReturnSuccess(activities);
        }
    }

    public synchronized void updateApps() {
        // One load at a time fills a copy, so a list the UI thread may be reading is never changed.
        ArrayList<Model> activities = new ArrayList<Model>(this.activities);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.packageManager = this.activity.getPackageManager();
        List<ResolveInfo> rInfo = this.packageManager.queryIntentActivities(intent,PackageManager.GET_ACTIVITIES);
        List<ApplicationInfo> packages = new ArrayList<ApplicationInfo>();
        for (ResolveInfo info : rInfo) {
            // An app with several launcher activities yields its ApplicationInfo more than once;
            // the names check below drops the repeats.
            packages.add(info.activityInfo.applicationInfo);
        }
        for (ApplicationInfo packageInfo : packages) {
            if (!this.names.contains(packageInfo.packageName) && callerFlashlight.isInPackages(packageInfo.packageName)) {
                this.names.add(packageInfo.packageName);
                Model temp = new Model(packageManager.getApplicationLabel(packageInfo).toString());
                temp.setPackageName(packageInfo.packageName);
                temp.setIcon(packageInfo.loadIcon(packageManager));
                // A package saved as selected starts checked, so earlier choices show again after
                // each load.
                if (callerFlashlight.loadApp(packageInfo.packageName))
                    temp.setSelected(true);
                activities.add(temp);
            }
        }
        Collections.sort(activities, new SortByString());
        // Collections.sort is stable, so this second sort keeps the first sort's order among items
        // it treats as equal.
        Collections.sort(activities, new SortByCheck());
        this.activities = activities;
    }

}
