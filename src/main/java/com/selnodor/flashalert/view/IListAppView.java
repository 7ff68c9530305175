/*
 * Display operations for the app list: a loading indicator, a full or single-item refresh, and
 * select or clear all.
 */
package com.selnodor.flashalert.view;

import com.tordeza.callerflashlight.Model;

import java.util.ArrayList;

public interface IListAppView {
    void showLoadingView();
    void updateListApp(ArrayList<Model> list);
    void updateApp(Model item);
    void selectAllApp();
    void clearAllApp();
}
