/*
 * Thin getters and setters over one private preferences file: the class name of the last screen
 * passed to init, two registration flags, and the country saved from a server reply. Each setter
 * writes with apply and always returns true, so its result says nothing about the write. The
 * getters fall back to an empty string, or to "unknow" for the country.
 */
package com.example.sonpham.devteamuserlibrary.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private static String KEY_APP = "DevTeam0903";
    private static String KEY_OPEN_CLASS = "KEY_OPEN_CLASS";
    private static String KEY_FIRST_TIME_CONNECT_SERVER = "KEY_FIRST_TIME_CONNECT_SERVER";
    private static String KEY_UPDATE_CONNECT_SERVER = "KEY_UPDATE_CONNECT_SERVER";
    private static String KEY_COUNTRY = "KEY_COUNTRY";

    public static String getOpenClass(Context context) {
        SharedPreferences preferences;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        String openClass = preferences.getString(KEY_OPEN_CLASS, "");


        return openClass;
    }

    public static boolean setOpenClass(Context context, String value) {
        SharedPreferences preferences;
        SharedPreferences.Editor prefsEditor;
        boolean bln = false;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        // Class.toString gives "class " plus the full name, so "class
        // com.selnodor.flashalert.view.HomeActivity" is stored as
        // "com.selnodor.flashalert.view.HomeActivity"; value must not be null.
        value = value.replace("class ", "");
        prefsEditor.putString(KEY_OPEN_CLASS, value);
        prefsEditor.apply();
        bln = true;

        return bln;
    }

    public static String getFirstTimeConnectServer(Context context) {
        SharedPreferences preferences;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        // An empty result means the flag was never set or was cleared by removeFirstTime, and
        // checkRegisterToServer reads it that way.
        String firstTime = preferences.getString(KEY_FIRST_TIME_CONNECT_SERVER, "");


        return firstTime;
    }

    public static boolean setFirstTimeConnectServer(Context context) {
        SharedPreferences preferences;
        SharedPreferences.Editor prefsEditor;
        boolean bln = false;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        // Only presence matters to the reader; any non-empty text counts as set, so this value is
        // just a marker.
        prefsEditor.putString(KEY_FIRST_TIME_CONNECT_SERVER, "FIRST TIME");
        prefsEditor.apply();
        bln = true;

        return bln;
    }

    public static String getUpdateConnectServer(Context context) {
        SharedPreferences preferences;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        String update = preferences.getString(KEY_UPDATE_CONNECT_SERVER, "");


        return update;
    }

    public static boolean setUpdateConnectServer(Context context) {
        SharedPreferences preferences;
        SharedPreferences.Editor prefsEditor;
        boolean bln = false;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        // Counterpart of the first-time flag: checkRegisterToServer skips registering only when
        // both are set.
        prefsEditor.putString(KEY_UPDATE_CONNECT_SERVER, "UPDATE");
        prefsEditor.apply();
        bln = true;

        return bln;
    }

    public static String getCountry(Context context) {
        SharedPreferences preferences;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        // The default is returned until a successful registration reply has stored a country, and
        // DeviceName sends it on as is.
        String country = preferences.getString(KEY_COUNTRY, "unknow");


        return country;
    }

    public static boolean setCountry(Context context, String country) {
        SharedPreferences preferences;
        SharedPreferences.Editor prefsEditor;
        boolean bln = false;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        prefsEditor.putString(KEY_COUNTRY, country);
        prefsEditor.apply();
        bln = true;

        return bln;
    }

    public static boolean removeFirstTime(Context context) {
        SharedPreferences preferences;
        SharedPreferences.Editor prefsEditor;
        boolean bln = false;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        // Removing the key makes the getter return an empty string again, so the next init
        // registers anew once a token exists.
        prefsEditor.remove(KEY_FIRST_TIME_CONNECT_SERVER);
        prefsEditor.apply();
        bln = true;

        return bln;
    }

    public static boolean removeUpdate(Context context) {
        SharedPreferences preferences;
        SharedPreferences.Editor prefsEditor;
        boolean bln = false;

        preferences = context.getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        prefsEditor.remove(KEY_UPDATE_CONNECT_SERVER);
        prefsEditor.apply();
        bln = true;

        return bln;
    }

}
