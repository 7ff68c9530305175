/*
 * An AsyncTask that POSTs a parameter map plus a "clientkey" field to a URL with Jsoup and hands
 * the response body to a listener. Callers must call init and setListener before execute, because
 * onPreExecute and onPostExecute call the listener without a null check. The client key is the hex
 * MD5 of either the current London time to the minute or a date string passed to execute. When the
 * JSON reply has status "success", two connection markers are written to SharedPreferences before
 * the listener sees the raw body. showText reports those markers in a toast.
 */
package com.example.sonpham.devteamuserlibrary.MyAsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.sonpham.devteamuserlibrary.MyInterface.ListenerAsyncRequestDevTeam;
import com.example.sonpham.devteamuserlibrary.Utility.SharedPreferencesHelper;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class AsyncRequestToServer extends AsyncTask<String, String, String> {
    String _link = "";
    /**
     * init replaces this map with the caller's own HashMap, so "clientkey" is added to the
     * caller's map.
     */
    HashMap<String, String> _parameter = new HashMap<String, String>();
    ListenerAsyncRequestDevTeam listener;
    Context context = null;

    public void init(String link, HashMap<String, String> parameter, Context context) {
        this._link = link;
        this.context= context;
        if (parameter != null)
            _parameter = parameter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStartAsync();
    }

    @Override
    protected String doInBackground(String... params) {
        // A missing or empty argument selects the time-based key; any other string is hashed as
        // given.
        if (params.length == 0 || params[0].equalsIgnoreCase(""))
            _parameter.put("clientkey", getClientKey());
        else
            _parameter.put("clientkey", getClientKey(params[0]));
        try {
            // The request uses a 10-second timeout. An IOException is logged and turned into an
            // empty body below.
            Connection.Response response = Jsoup
                    .connect(_link)
                    .timeout(10 * 1000)
                    .method(Connection.Method.POST)
                    .userAgent(
                            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.116 Safari/537.36")
                    .data(_parameter)
                    .execute();
            Log.e("AppLog", "location===" + response.body());
            return response.body();
        } catch (IOException e) {
            Log.e("AppLog", "error===" + e.getMessage());
            e.printStackTrace();
        }
        // onPostExecute fails to parse this empty string, catches the error, and still passes ""
        // to the listener.
        return "";
    }

    public String getClientKey(){
        // Formatted to the minute in a fixed zone, so the key changes every minute and the server
        // must derive the same string to match it.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        df.setTimeZone(TimeZone.getTimeZone("Europe/London")); // London local time
        String strDate = df.format(new Date());
        String clientKey = MD5(strDate);
        return clientKey;
    }
    public String getClientKey(String date){
        String clientKey = MD5(date);
        return clientKey;
    }


    public String MD5(String md5) {
        String s=null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing with 0x100 forces three hex digits and substring(1,3) keeps the last two,
                // so byte 0x0A becomes "10a" then "0a". The 16 digest bytes give 32 characters.
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            s = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Stays null if the MD5 algorithm is unavailable.
        return s;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject root = new JSONObject(result);
            String status = root.getString("status");
            if(status.equalsIgnoreCase("success")){
                // connected to server
                if(context != null){
                    // record the successful connection
                    SharedPreferencesHelper.setFirstTimeConnectServer(context);
                    SharedPreferencesHelper.setUpdateConnectServer(context);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is always called with the raw result, after any preference update.
        listener.onFinishAsync(result);

    }


    public void setListener(ListenerAsyncRequestDevTeam listener) {
        this.listener = listener;
    }

    public void showText(){
        // The update marker is checked first, then the first-time marker, and "NONE" is shown only
        // when both are empty.
        if(!SharedPreferencesHelper.getUpdateConnectServer(context).equalsIgnoreCase(""))
            Toast.makeText(context, "UPDATE", Toast.LENGTH_LONG).show();
        else
            if(!SharedPreferencesHelper.getFirstTimeConnectServer(context).equalsIgnoreCase(""))
                Toast.makeText(context,"FIRST TIME",Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context,"NONE",Toast.LENGTH_LONG).show();
    }

}
