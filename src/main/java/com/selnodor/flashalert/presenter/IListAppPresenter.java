/*
 * Actions the app-list screen sends to its presenter: lifecycle resume, and selecting one app, all
 * apps or none.
 */
package com.selnodor.flashalert.presenter;

import com.tordeza.callerflashlight.Model;

public interface IListAppPresenter {
    void onResume();
    void selectApp(Model app);

    void selectAllApp();

    void clearAllApp();
}
