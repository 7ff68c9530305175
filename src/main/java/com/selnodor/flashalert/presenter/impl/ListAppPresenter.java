/*
 * Sits between the app-list view and an AppModel. Selection requests go to the model, and the
 * model's OnAppListListener callbacks drive the view: a loading state, then the loaded list, then
 * the results of select-all or clear-all. The constructor creates the model with this presenter as
 * its listener, so every callback below comes from that model.
 */
package com.selnodor.flashalert.presenter.impl;

import android.app.Activity;

import com.tordeza.callerflashlight.FlashAlertInterface.IAppModel;
import com.tordeza.callerflashlight.FlashAlertInterface.impl.AppModel;
import com.tordeza.callerflashlight.FlashAlertInterface.listener.OnAppListListener;
import com.tordeza.callerflashlight.Model;
import com.selnodor.flashalert.presenter.IListAppPresenter;
import com.selnodor.flashalert.view.IListAppView;

import java.util.ArrayList;

public class ListAppPresenter implements IListAppPresenter, OnAppListListener {
    private IAppModel appModel;
    private IListAppView listAppView;

    public ListAppPresenter(Activity activity,IListAppView listAppView) {
        this.listAppView = listAppView;
        appModel = new AppModel(activity,this);
    }

    @Override
    public void onResume() {
        appModel.onResume();
    }

    @Override
    public void selectApp(Model app) {
        appModel.selectApp(app);
    }

    @Override
    public void selectAllApp() {
        appModel.selectAllApp();
    }

    @Override
    public void clearAllApp() {
        appModel.clearAllApp();
    }

    /**
     * Called when fetching the app list begins, before onAppListReturnSuccess delivers the list to
     * the view.
     */
    @Override
    public void onStartGetAppListSuccess() {
        listAppView.showLoadingView();
    }

    @Override
    public void onAppListReturnSuccess(ArrayList<Model> list) {
        listAppView.updateListApp(list);
    }

    @Override
    public void onUpdateAppSuccess(Model item) {

    }

    @Override
    public void onSelectAllAppSuccess() {
        // The view marks every row only after the model confirms, so the view's state follows the
        // model.
        listAppView.selectAllApp();
    }

    @Override
    public void onClearAllAppSuccess() {
        listAppView.clearAllApp();
    }
}
