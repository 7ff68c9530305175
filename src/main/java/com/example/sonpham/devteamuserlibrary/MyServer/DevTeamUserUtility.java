/*
 * Registers this device with a push server and reports campaign events to it, through one eagerly
 * built shared instance. init must run first, from an Activity, because it stores the application
 * context that every later request uses. It then decides whether to register and handles a
 * campaign launch intent. Each request runs on a fresh AsyncRequestToServer whose reply comes back
 * to onFinishAsync. That method either retries registration once with the server's date, or saves
 * the returned country and subscribes to Firebase topics.
 */
package com.example.sonpham.devteamuserlibrary.MyServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.example.sonpham.devteamuserlibrary.DeviceInformation.DeviceName;
import com.example.sonpham.devteamuserlibrary.GlobalConstants;
import com.example.sonpham.devteamuserlibrary.MyAsyncTask.AsyncRequestToServer;
import com.example.sonpham.devteamuserlibrary.MyInterface.ListenerAsyncRequestDevTeam;
import com.example.sonpham.devteamuserlibrary.Utility.SharedPreferencesHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DevTeamUserUtility implements ListenerAsyncRequestDevTeam {
    private static DevTeamUserUtility ourInstance = new DevTeamUserUtility();
    /**
     * Holds the request started last by sendRequestToServer; onFinishAsync and trackingUser start
     * theirs in locals, so this field never refers to those.
     */
    public AsyncRequestToServer _asyncRequestToServer = null;
    Context _context = null;
    /**
     * Set once a failed reply has triggered the retry, so a second failure stops instead of
     * looping; sendRequestToServer clears it for every new request.
     */
    boolean _retried = false;

    public static DevTeamUserUtility getInstance() {
        return ourInstance;
    }

    private DevTeamUserUtility() {
        _asyncRequestToServer = new AsyncRequestToServer();
    }

    /**
     * Init all needed function
     * Call when activity create
     *
     * @param context to Activit Instance
     */
    public void init(Context context) {
        _context = context.getApplicationContext();

        SharedPreferencesHelper.setOpenClass(context, context.getClass().toString());

        // Check Update and Register device
        checkRegisterToServer();

        // Get tracking
        Activity activity = (Activity) context;
        // init needs an Activity: the cast just before this throws ClassCastException for any
        // other Context.
        Intent intent = activity.getIntent();
        // getExtras is checked first so a launch with no extras skips everything below; the sign
        // test ignores case.
        if (intent.getExtras() != null && intent.getStringExtra("sign") != null && intent.getStringExtra("sign").equalsIgnoreCase(GlobalConstants.CAMPAIGN_SIGN)) {
            String id_campaign = intent.getStringExtra("id_campaign");
            trackingOpen(id_campaign);

            String type = intent.getStringExtra("type");
            // Only the exact lowercase "install" type opens the link; for any other type the open
            // is still reported above.
            if (type != null && type.equals("install")) {
                Log.d("Lee", "type: install");
                String link = intent.getStringExtra("link");

                HashMap<String, String> appInstall = new HashMap<>();
                appInstall.put("package", intent.getStringExtra("package"));
                appInstall.put("id_campaign", intent.getStringExtra("id_campaign"));
                appInstall.put("link", intent.getStringExtra("link"));
                GlobalConstants.LST_APP_INSTALL.add(appInstall);

                Intent intentInstall = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intentInstall.addCategory(Intent.CATEGORY_BROWSABLE);
                // It is started on the Activity, not the stored application context, so no
                // new-task flag is needed; BROWSABLE limits the targets to activities that accept
                // links.
                context.startActivity(intentInstall);

            }

        }
    }

    /**
     * Check Register to Server
     * Registers when there is a token and the first time or update flag is not set
     */
    private void checkRegisterToServer() {
        String firstTime = SharedPreferencesHelper.getFirstTimeConnectServer(_context);
        String update = SharedPreferencesHelper.getUpdateConnectServer(_context);
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        // Without a token nothing is sent and no flag changes, so the check runs again on the next
        // init.
        if (fcmToken == null || fcmToken.equalsIgnoreCase("")) {
            return;
        }
        // Registers unless both flags are stored: first-time empty means register, first-time set
        // with update empty means register, both set means skip. Device facts are stored just
        // before, so the request reads fresh values.
        if (firstTime.equalsIgnoreCase("") || (!firstTime.equalsIgnoreCase("") && update.equalsIgnoreCase(""))) {
            DeviceName.getDeviceInfo(_context);
            registerToServer(_context);
        }
    }

    /**
     * Register device information to Server
     *
     * @param context to Activity instance
     */
    public void registerToServer(Context context) {


        String link = "http://api.push-service.example/index.php/user/add";

        HashMap<String, String> parameter = DeviceName.getDeviceInfoFromPreferences(context);
        parameter.put(GlobalConstants.KEY_FCMTOKEN, FirebaseInstanceId.getInstance().getToken());

        sendRequestToServer(link, parameter, context);

    }

    /**
     * Subscribe to a topic and report it to the server
     */
    public void addTopic(String topic) {
        // The subscription is not awaited; the server is told the topic and this device's token
        // right away.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);

        String link = "http://api.push-service.example/index.php/user/topic/add";

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put(GlobalConstants.KEY_TOPIC, topic);
        parameter.put(GlobalConstants.KEY_FCMTOKEN, FirebaseInstanceId.getInstance().getToken());

        sendRequestToServer(link, parameter, _context);
    }

    /**
     * Tracking open application from notification
     */
    public void trackingOpen(String id_campaign) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put(GlobalConstants.KEY_ID_CAMPAIGN, id_campaign);

        String link = "http://api.push-service.example/index.php/campaign/tracking/open";

        sendRequestToServer(link, parameter, _context);
    }

    /**
     * Tracking install application from notification
     */
    public void trackingInstall(String id_campaign) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put(GlobalConstants.KEY_ID_CAMPAIGN, id_campaign);

        String link = "http://api.push-service.example/index.php/campaign/tracking/install";

        sendRequestToServer(link, parameter, _context);
    }

    /**
     * Send a new request; a pending one still runs, as each request is a report of its own
     */
    public void sendRequestToServer(String link, HashMap<String, String> parameter, Context context) {
        // Resetting the flag here gives every fresh request one retry of its own.
        _retried = false;
        _asyncRequestToServer = new AsyncRequestToServer();
        _asyncRequestToServer.init(link, parameter, context);
        _asyncRequestToServer.setListener(this);
        _asyncRequestToServer.execute();
    }

    /**
     * Event onStatr Request async
     */
    @Override
    public void onStartAsync() {

    }

    /**
     * Event on Finish Request async
     */
    @Override
    public void onFinishAsync(String result) {
        try {
            // Every request made by this class reports here, tracking calls included. A reply that
            // is not JSON, or lacks a key read below, ends in the catch and nothing else happens.
            JSONObject jsonObject = new JSONObject(result);
            int error = jsonObject.getInt("error");

            if (error != 0) { //Update, retried once with the server's date
                // The first failure sets the flag and resends; a failure of that resend returns
                // here.
                if (_retried)
                    return;
                _retried = true;
                String date = jsonObject.getString("date");
                String link = "http://api.push-service.example/index.php/user/add";

                HashMap<String, String> parameter = DeviceName.getDeviceInfoFromPreferences(_context);
                parameter.put(GlobalConstants.KEY_FCMTOKEN, FirebaseInstanceId.getInstance().getToken());

                AsyncRequestToServer _asyncRequestToServer = new AsyncRequestToServer();
                _asyncRequestToServer.init(link, parameter, _context);
                _asyncRequestToServer.setListener(this);
                // The server's date is the only value ever passed to execute; this retry sits in a
                // local that shadows the field.
                _asyncRequestToServer.execute(date);

            } else { // register. Set subcrise topic
                // The reply's country is saved, then used as a topic name alongside a topic named
                // after this app's package, taken from the device-info map.
                String country = jsonObject.getString("country");

                // save country
                SharedPreferencesHelper.setCountry(_context, country);

                HashMap<String, String> parameter = DeviceName.getDeviceInfoFromPreferences(_context);
                FirebaseMessaging.getInstance().subscribeToTopic(parameter.get(GlobalConstants.KEY_PACKAGE));
                FirebaseMessaging.getInstance().subscribeToTopic(country);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Tracking user
     */
    public void trackingUser(String id_campaign) {
        String link = "http://api.push-service.example/index.php/campaign/tracking/count";
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put(GlobalConstants.KEY_ID_CAMPAIGN, id_campaign);

        // Unlike sendRequestToServer this neither clears _retried nor updates the field, but its
        // reply still goes to onFinishAsync.
        AsyncRequestToServer _asyncRequestToServer = new AsyncRequestToServer();
        _asyncRequestToServer.init(link, parameter, _context);
        _asyncRequestToServer.setListener(this);
        _asyncRequestToServer.execute();
    }

}
