/*
 * Handles a package broadcast by stripping the "package:" prefix from the intent data. For every
 * entry in the shared GlobalConstants.LST_APP_INSTALL list whose "package" matches, it reports
 * that entry's id_campaign through DevTeamUserUtility.trackingInstall and removes the entry.
 */
package com.example.sonpham.devteamuserlibrary.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.sonpham.devteamuserlibrary.GlobalConstants;
import com.example.sonpham.devteamuserlibrary.MyServer.DevTeamUserUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class InstallAppReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString().replace("package:", "");

        ArrayList<HashMap<String, String>> lstAppInstall = GlobalConstants.LST_APP_INSTALL;
        for (int i = 0; i < lstAppInstall.size(); i++) {

            HashMap<String, String> appInstall = lstAppInstall.get(i);

            // The match ignores case; an entry without a "package" key never matches.
            if (packageName.equalsIgnoreCase(appInstall.get("package"))) {
                String id_campaign = appInstall.get("id_campaign");

                DevTeamUserUtility devTeamUserUtility = DevTeamUserUtility.getInstance();
                devTeamUserUtility.trackingInstall(id_campaign);

                // Removing from the shared list in place means a matched app is tracked only once.
                lstAppInstall.remove(i);
                // stay on this index, the next entry moved into it
                i--;
            }

        }
    }
}
