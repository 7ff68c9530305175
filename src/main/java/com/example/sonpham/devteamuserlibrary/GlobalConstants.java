/*
 * Shared constants and process-wide state for the registration and tracking code: request field
 * names used as map keys by DeviceName and DevTeamUserUtility, endpoint strings built by joining a
 * host prefix with a path, and a few mutable static fields. The mutable fields last only as long
 * as the process and are never saved.
 */
package com.example.sonpham.devteamuserlibrary;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalConstants {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_LANGUAGE = "VietNam";
    /**
     * Compared, ignoring case, with the "sign" extra of the launching intent; only a match makes
     * init treat the launch as a campaign launch.
     */
    public static final String CAMPAIGN_SIGN = "DevteamFCM";

    public static final String KEY_APPID = "appID";
    public static final String KEY_DEVICEID = "deviceID";
    public static final String KEY_PHONE_NAME = "phonename";
    public static final String KEY_PHONE_MODEL = "phonemodel";
    public static final String KEY_PHONE_VERSION = "phoneversion";
    public static final String KEY_FCMTOKEN = "FCMtoken";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_TOPIC = "topic";
    public static final String TOPIC = "";

    private static final String HOST_LINK_CAMPAIGN = "http://data.campaign-server.example/index.php/campaign/";
    public static final String LINK_TRACKING_COUNT = HOST_LINK_CAMPAIGN + "tracking/count";
    public static final String LINK_TRACKING_INSTALL = HOST_LINK_CAMPAIGN + "tracking/install";
    public static final String LINK_TRACKING_OPEN = HOST_LINK_CAMPAIGN + "tracking/open";

    public static final String COUNTRY = "VietNam";
    private static final String HOST_LINK_USER = "http://data.campaign-server.example/index.php/user/";
    public static final String LINK_ADD_TOPIC = HOST_LINK_USER + "topic/add";
    public static final String LINK_REGISTER = HOST_LINK_USER + "add";
    /**
     * The reference is final but the list is not: init appends one map per install campaign, with
     * the keys package, id_campaign and link, and nothing here bounds or clears it.
     */
    public static final ArrayList<HashMap<String, String>> LST_APP_INSTALL = new ArrayList<>();
    public static final String KEY_ID_CAMPAIGN = "id_campaign";
    public static String CURR_CAMPAIGN_ID = "";
    public static String CURR_CAMPAIGN_TYPE = "";
    public static String CURR_CAMPAIGN_LINK = "";
    public static String CURR_CAMPAIGN_SIGN = "";
    public static final int NEW_ITEM_NOTI = 1;

    public static final int SPLASH_ART_REQ_CODE = 0;
}
