/*
 * Collects device facts into a private preferences file and later turns them into the fields of a
 * registration request. getDeviceInfo must run first, because getDeviceInfoFromPreferences only
 * reads what it stored. The second method then adds the app id, the saved country and the package
 * name.
 */
package com.example.sonpham.devteamuserlibrary.DeviceInformation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.example.sonpham.devteamuserlibrary.GlobalConstants;
import com.example.sonpham.devteamuserlibrary.Utility.SharedPreferencesHelper;

import java.util.HashMap;

/**
 * Reads the device's id, maker, model and Android version, keeps them, and hands them on as the
 * fields of a registration.
 */
public class DeviceName {
    private static final String KEY_DEVICE = "DevTeamDevice";

    public static void getDeviceInfo(Context context) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // straight after this call already sees the new values.
        context.getSharedPreferences(KEY_DEVICE, Context.MODE_PRIVATE).edit()
                .putString(GlobalConstants.KEY_DEVICEID,
                        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .putString(GlobalConstants.KEY_PHONE_NAME, Build.MANUFACTURER)
                .putString(GlobalConstants.KEY_PHONE_MODEL, Build.MODEL)
                .putString(GlobalConstants.KEY_PHONE_VERSION, Build.VERSION.RELEASE)
                .apply();
    }

    public static HashMap<String, String> getDeviceInfoFromPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_DEVICE, Context.MODE_PRIVATE);
        HashMap<String, String> info = new HashMap<>();
        info.put(GlobalConstants.KEY_APPID, GlobalConstants.APP_ID);
        for (String key : new String[]{GlobalConstants.KEY_DEVICEID, GlobalConstants.KEY_PHONE_NAME,
                GlobalConstants.KEY_PHONE_MODEL, GlobalConstants.KEY_PHONE_VERSION}) {
            // A field never stored comes back as an empty string, never null, so the map always
            // holds all four keys.
            info.put(key, preferences.getString(key, ""));
        }
        info.put(GlobalConstants.KEY_COUNTRY, SharedPreferencesHelper.getCountry(context));
        info.put(GlobalConstants.KEY_PACKAGE, context.getPackageName());
        return info;
    }
}
