/*
 * Sends device and contact data to a server over HTTP and reads back its responses. addDevice
 * posts a description of the device and stores the id the server returns in the default shared
 * preferences under deviceId_key. regDevice and registerPushSharp send that stored id along with a
 * push registration id. unregisterPushSharp sends only the stored id and resets it to "-1" when
 * the server accepts. postContact posts a sign-up form and returns the raw reply. The registration
 * calls read "-1" when no id has been saved, so until addDevice has stored a server id they send
 * "-1".
 */
package com.oblevex.android.mobile.assafir;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to register and unregister the device with the server.
 */
public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 5;

    private static final int BACKOFF_MILLI_SECONDS = 2000;

    private static final Random random = new Random();

    /**
     * Register this device with the server.
     * Return true if the registration was successful.
     */
    public static boolean registerPushSharp(final Context context, final String regId) {
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Always sends notification as true, so success means the parsed status is the string
        // "null". The result is passed to GCMRegistrar so its on-server flag matches this call.
        boolean registered = regDevice(context, regId, true);
        GCMRegistrar.setRegisteredOnServer(context, registered);


        return registered;
    }

    static void unregister(final Context context, final String regId) {
    }

    /**
     * Posts the stored device id as JSON to url, with 10-second connect and read timeouts. It
     * returns true only when the network check passes and registerDeviceJsonParser returns null,
     * and in that case it resets the stored id to "-1". Every other path returns false, including
     * transport errors, an unreadable body, a non-null parse result or a JSONException.
     */
    public static boolean unregisterPushSharp(final Context context, final String url) {

        boolean registered = false;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        HttpResponse response = null;


        String deviceId = settings.getString(context.getResources().getString(R.string.deviceId_key), "-1");
        final HttpParams httpParameters = new BasicHttpParams();


        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(url);
        try {

            // For a stored id of 42 the body is {'DeviceID':'42'}; with nothing stored it is
            // {'DeviceID':'-1'}.
            String str = "{'DeviceID':" + "'" + deviceId + "'}";
            StringEntity entityString = new StringEntity(str, "UTF-8");
            entityString.setContentEncoding("utf-8");
            entityString.setContentType("application/json");
            httppost.setHeader("charset", "utf-8");
            httppost.setHeader("Content-type", "application/json");
            httppost.setEntity(entityString);
            response = httpclient.execute(httppost);

        }


        catch (ClientProtocolException e) {
            return registered;
        }
        catch (IOException e) {
            return registered;
        }

        HttpEntity entity = null;
        InputStream is;
        BufferedReader reader;
        try {

            entity = response.getEntity();
            is = entity.getContent();
            // The body is decoded as ISO-8859-1, which maps each byte to one char, and read
            // through an 8-character buffer.
            reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
        } catch (IllegalStateException e) {
            return registered;
        } catch (Exception e) {
            return registered;
        }

        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so the text handed to the parser ends with a
                // newline.
                sb.append(line + "\n");
            }
            is.close();
            String result = sb.toString();

            // try parse the string to a JSON object
            try {
                // If this reports no network, the response is ignored and the method falls through
                // to return false.
                if (GlobalFunctions.isNetworkAvailable(context)) {
                    String decodeStatus = GlobalFunctions.registerDeviceJsonParser(context, result);
                    // A null status counts as success. Storing "-1" again makes later regDevice
                    // calls send "-1" until addDevice saves a new id.
                    if (decodeStatus == null) {
                        SharedPreferences.Editor edit = settings.edit();
                        edit.putString(context.getResources().getString(R.string.deviceId_key), "-1");
                        edit.commit();
                        return true;

                    }else {
                        return false;
                    }
                }
            } catch (JSONException e) {
                String s = e.getMessage();
                return false;

            }
        } catch (java.io.IOException e) {
            registered = false;
        }

        return registered;
    }


    /**
     * Posts the device description as JSON to root_url plus addDeviceParam. If the parsed reply is
     * anything other than "-1", it saves that reply as the device id. Nothing is returned, and
     * every exception is caught and logged.
     */
    public static void addDevice(Context context) {
        String url = context.getResources().getString(R.string.root_url) + context.getResources().getString(R.string.addDeviceParam);
        String myVersion = Build.VERSION.RELEASE;
        String deviceName = Build.MODEL;
        JSONObject json = new JSONObject();
        try {
            TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = mngr.getDeviceId();
            // RegistrationID is sent empty here; the push id is sent later by regDevice.
            json.put("RegistrationID", "");
            json.put("DeviceTypeID", "1");
            json.put("DeviceModel", deviceName);
            json.put("OsName", "Android");
            json.put("OsVersion", myVersion);
            // Concatenating with an empty string turns a null IMEI into the text "null", so the
            // key is still sent.
            json.put("IMEI", "" + imei);
            json.put("TestDevice", "true");
            json.put("Notification", "false");
            json.put("Uninstalled", "false");
            // AppVer is the integer versionCode, while the flag fields above are sent as strings.
            json.put("AppVer", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            json.put("UpdateDate", "");


            if (GlobalFunctions.isNetworkAvailable(context)) {
                ServiceHandler sh = new ServiceHandler();
                String SR = sh.makeServiceCallJason(url, 2, json);
                String decodeStatus = GlobalFunctions.registerDeviceJsonParser(context, SR);
                // The parser result doubles as the new device id; "-1" means no id was issued, so
                // the stored value is left unchanged.
                if (!decodeStatus.equals("-1")) {
                    SharedPreferences sharedPreferences_ = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor_ = sharedPreferences_.edit();
                    editor_.putString(context.getResources().getString(R.string.deviceId_key), decodeStatus);
                    editor_.commit();
                }

            }
        } catch (JSONException e) {
            String s = e.getMessage();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("eeeeeeeeeeeeeeeeeeee", e + " ");
        }


    }

    /*
Registers the device with the server.
With notification false the result of the server response is inverted.*/
    public static boolean regDevice(final Context context, final String regId, boolean notification) {

        // Stays false when there is no network, so a missing connection reads as a failed
        // registration and no request is sent.
        boolean registered = false;

        String url = context.getResources().getString(R.string.root_url) + context.getResources().getString(R.string.registerParam);

        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mngr.getDeviceId();
        String myVersion = Build.VERSION.RELEASE;
        String deviceName = Build.MODEL;
        JSONObject json = new JSONObject();
        try {
            // Sends the id saved by addDevice, or "-1" if none has been stored yet.
            json.put("DeviceID", "" + PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.deviceId_key), "-1"));
            json.put("RegistrationID", regId);
            json.put("DeviceTypeID", "1");
            json.put("DeviceModel", deviceName);
            json.put("OsName", "Android");
            json.put("OsVersion", myVersion);
            json.put("IMEI", "" + imei);
            json.put("TestDevice", "true");
            // Sent as a JSON boolean here, unlike the string "false" that addDevice sends.
            json.put("Notification", notification);
            json.put("Uninstalled", "false");
            json.put("AppVer", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            json.put("UpdateDate", "");
            if (GlobalFunctions.isNetworkAvailable(context)) {
                ServiceHandler sh = new ServiceHandler();
                String SR = sh.makeServiceCallJason(url, 2, json);
                String decodeStatus = GlobalFunctions.registerDeviceJsonParser(context, SR);

                // With notification true, a status of "null" gives true and any other status gives
                // false. With notification false, "null" gives false and a status such as "17"
                // gives true.
                if (decodeStatus.equals("null")) {
                    if (notification)
                        registered = true;
                    else
                        registered = false;

                } else {
                    if (notification)
                        registered = false;
                    else
                        registered = true;
                }
            }
        } catch (JSONException | UnsupportedEncodingException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return registered;

    }

    /**
     * Posts a URL-encoded form with the contact fields and returns the raw response body, or an
     * empty string if any step throws. The password goes through Actions.ecryptPassword with "MD5"
     * before it is sent.
     */
    public static String postContact(String name, String mobilenumber, String URLs, String password, String token) {
        String result = "";

        try {
            String encodePassword = Actions.ecryptPassword(password, "MD5");
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Date sentDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // Formatted day first with a 24-hour clock in the device's default time zone.
            String date = sdf.format(sentDate);

            //The name and the data to send
            nameValuePairs.add(new BasicNameValuePair("Token", token));
            nameValuePairs.add(new BasicNameValuePair("Name", name));
            nameValuePairs.add(new BasicNameValuePair("MobileNumber", mobilenumber));
            nameValuePairs.add(new BasicNameValuePair("Password", encodePassword));
            nameValuePairs.add(new BasicNameValuePair("RegistrationDate", date));
            nameValuePairs.add(new BasicNameValuePair("Username", "user"));
            nameValuePairs.add(new BasicNameValuePair("Pwd", "PASSWORD_PLACEHOLDER"));

            // Uses a client with default parameters, without the 10-second timeouts that
            // unregisterPushSharp sets.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URLs);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            //Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            InputStream is = entity.getContent();
            result = Actions.convertInputStreamToString(is);


        } catch (Exception e) {
            // Concatenation turns a null exception message into text, so the log call always gets
            // a string.
            Log.d("InputStream", e.getMessage() + " ");
        }
        return result;

    }


}
