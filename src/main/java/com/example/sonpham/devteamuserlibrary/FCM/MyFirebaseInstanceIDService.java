/*
 * When the FCM token is refreshed, this collects device details and posts them with the token to
 * the register endpoint through AsyncRequestToServer. The class is also that task's listener, so
 * the server's JSON reply comes back to onFinishAsync. A nonzero "error" starts one second request
 * whose client key comes from the server's "date". A zero error stores the returned country and
 * subscribes to two topics: the host package and that country. The retried flag is the only shared
 * state and ties the first request to its single retry.
 */
package com.example.sonpham.devteamuserlibrary.FCM;

import android.util.Log;

import com.example.sonpham.devteamuserlibrary.DeviceInformation.DeviceName;
import com.example.sonpham.devteamuserlibrary.GlobalConstants;
import com.example.sonpham.devteamuserlibrary.MyAsyncTask.AsyncRequestToServer;
import com.example.sonpham.devteamuserlibrary.MyInterface.ListenerAsyncRequestDevTeam;
import com.example.sonpham.devteamuserlibrary.Utility.SharedPreferencesHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService implements ListenerAsyncRequestDevTeam {

    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Reset to false before each fresh registration and set true on the first failed reply, so a
     * second nonzero error returns instead of retrying again.
     */
    private boolean retried = false;

    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.e("AppLog", "Refreshed token: " + refreshedToken);
        // Runs before sendRegistrationToServer, which reads the device parameters back through
        // getDeviceInfoFromPreferences.
        DeviceName.getDeviceInfo(getApplicationContext());
        //Calling method to send token to server
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {

        // Register device and user to the server

        String link = GlobalConstants.LINK_REGISTER;
        HashMap<String, String> parameter = DeviceName.getDeviceInfoFromPreferences(getApplicationContext());
        // The token is read again from FirebaseInstanceId rather than taken from the method
        // argument.
        parameter.put(GlobalConstants.KEY_FCMTOKEN, FirebaseInstanceId.getInstance().getToken());
        retried = false;
        AsyncRequestToServer _asyncRequestToServer = new AsyncRequestToServer();
        _asyncRequestToServer.init(link, parameter, getApplicationContext());
        _asyncRequestToServer.setListener(this);
        // No argument is passed to execute, so doInBackground derives the client key from the
        // current time.
        _asyncRequestToServer.execute();


    }

    @Override
    public void onStartAsync() {

    }

    @Override
    public void onFinishAsync(String response) {

        try {
            JSONObject root = new JSONObject(response);
            // If the request failed, the task hands back an empty string. Parsing it throws
            // JSONException, which is caught below, so a network failure leads to neither a retry
            // nor a topic subscription.
            int error = root.getInt("error");

            if (error != 0) {  //error != 0, device didn't regist
                String date = root.getString("date");
                // retry once with the client key built from the server's date
                if (retried)
                    return;
                retried = true;
                String link = GlobalConstants.LINK_REGISTER;

                HashMap<String, String> parameter = DeviceName.getDeviceInfoFromPreferences(getApplicationContext());
                parameter.put(GlobalConstants.KEY_FCMTOKEN, FirebaseInstanceId.getInstance().getToken());
                AsyncRequestToServer _asyncRequestToServer = new AsyncRequestToServer();
                _asyncRequestToServer.init(link, parameter, getApplicationContext());
                _asyncRequestToServer.setListener(this);
                // The server date goes in as the execute argument, so the key is the MD5 of that
                // date instead of the local clock.
                _asyncRequestToServer.execute(date); // clientKey = md5(date)
            } else {
                String country = root.getString("country");
                SharedPreferencesHelper.setCountry(getApplicationContext(), country);
                HashMap<String, String> parameter = DeviceName.getDeviceInfoFromPreferences(getApplicationContext());
                // Topic names are the package value from stored device info and the country string
                // the server returned.
                FirebaseMessaging.getInstance().subscribeToTopic(parameter.get(GlobalConstants.KEY_PACKAGE));
                FirebaseMessaging.getInstance().subscribeToTopic(country);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
