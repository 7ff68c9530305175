package com.example.sonpham.devteamuserlibrary.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.sonpham.devteamuserlibrary.GlobalContants;
import com.example.sonpham.devteamuserlibrary.MyServer.DevTeamUserUitily;

import java.util.ArrayList;
import java.util.HashMap;

public class InstallAppReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString().replace("package:", "");

        ArrayList<HashMap<String, String>> lstAppInstall = GlobalContants.LST_APP_INSTALL;
        for (int i = 0; i < lstAppInstall.size(); i++) {

            HashMap<String, String> appInstall = lstAppInstall.get(i);

            if (packageName.equalsIgnoreCase(appInstall.get("package"))) {
                String id_campain = appInstall.get("id_campaign");

                DevTeamUserUitily devTeamUserUitily = DevTeamUserUitily.getInstance();
                devTeamUserUitily.trackingInstall(id_campain);

                lstAppInstall.remove(i);
                // stay on this index, the next entry moved into it
                i--;
            }

        }
    }
}
