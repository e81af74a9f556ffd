/*
 * Shows the splash screen while the app fills shared state in Global: the saved user ID, the
 * follow and recent lists from the local SQLite database, the main API URL and the list of
 * promoted apps. onCreate starts up to three HTTP requests that run in parallel and a three-second
 * timer. The requests register a user only when no ID is saved, fetch the main URL and fetch the
 * promoted apps. Four boolean flags record which steps have finished. Each request callback opens
 * MainActivity when the timer and the other two requests are done, and otherwise sets its own
 * flag.
 */
package com.norvarix.comic.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.flurry.android.FlurryAgent;
import com.norvarix.comic.Entity.AppPromote;
import com.norvarix.comic.R;
import com.norvarix.comic.Utils.Global;
import com.norvarix.comic.Utils.HTTPRequest;
import com.norvarix.comic.Utils.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity khởi chạy đầu tiên
 */
public class SplashActivity extends Activity {
    /**
     * Minimum time in milliseconds the splash stays up before the timer checks the request flags.
     */
    private final long SPLASHTIME = 3000; // 3 second
    /**
     * Completion flags shared by the timer and the request callbacks; a failed request still sets
     * its flag, but a callback that opens MainActivity itself leaves its own flag unset.
     */
    boolean isSplashFinish = false, isRequestFinish = false, isCreateUserIDFinish = false, isFinishGetAppPromote = false;
    SharedPreferences preferences;
    String checkAPILinkURL = "http://checker.example/apicontroller/check.php?app=truyentranh";
    String createUserIDURL = "http://comicapi.example/comic/api/user/register";
    String getListAppURL = "http://comicapi.example/comic/api/common/moreapp/android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        // An empty string is the default when no ID has been saved yet, and that is what triggers
        // registration below.
        Global.userID = preferences.getString("userID", "");

        // A fresh list on each launch, because the promote callback only appends to it; reusing an
        // old list would repeat entries.
        Global.listAppPromote = new ArrayList<>();
        // With a saved ID there is nothing to register, so the user step is marked done at once
        // and neither the timer nor the other callbacks wait for it.
        if ("".equals(Global.userID))
            sendRequestPostCreateUserID();
        else
            isCreateUserIDFinish = true;
        Global.myDatabase = new SQLiteHelper(this, "Comic.sqlite");
        if(Global.myDatabase.getdbExist() == false)
            Global.myDatabase = new SQLiteHelper(this, "Comic.sqlite");
        // The follow and recent lists are read synchronously before any request starts, so they
        // are ready whenever MainActivity opens.
        Global.listFollowID = Global.myDatabase.getListFollow();
        Global.listRecentID = Global.myDatabase.getListRecent();
        // These requests may finish in any order; the flags, not the call order, decide which
        // callback opens MainActivity.
        sendRequestGetMainURL();
        sendRequestGetAppPromote();
        final Timer splashTimer = new Timer();
        // After SPLASHTIME the Timer's thread ends and hands the check to the main thread, where the
        // request callbacks read the same flags. It opens MainActivity only if the main-URL and
        // user-ID requests are done; otherwise it marks the splash as finished so the last request
        // callback opens it.
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                splashTimer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRequestFinish && isCreateUserIDFinish) {
                            goToMainActivity();
                        } else
                            isSplashFinish = true;
                    }
                });
            }
        }, SPLASHTIME);
        // Starts Flurry with logging off and its key from string resources; onStart and onStop
        // open and close the session.
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, getString(R.string.FLURRY_API_KEY));
    }

    /**
     * Exit from the splash; finish() takes it off the back stack, so pressing back in MainActivity
     * does not return here.
     */
    public void goToMainActivity() {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void sendRequestGetMainURL() {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, checkAPILinkURL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when "result" is missing or not a number, so any reply
                        // other than result 1 leaves mainURL as an empty string.
                        int result = response.optInt("result");
                        if (result == 1) {
                            Global.mainURL = response.optString("value");
                        } else
                            Global.mainURL = "";
                        // Example: the timer has fired and the user-ID and promote steps are done,
                        // so this reply opens MainActivity; if the promote request is still
                        // pending, only isRequestFinish is set and the promote callback opens it
                        // later.
                        if (isSplashFinish && isCreateUserIDFinish && isFinishGetAppPromote)
                            goToMainActivity();
                        else
                            isRequestFinish = true;
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("DevTag Loi request oi Splash " + error.toString());
                // An error counts as finished so the splash does not wait on it; Global.mainURL is
                // left unchanged.
                if (isSplashFinish && isCreateUserIDFinish && isFinishGetAppPromote)
                    goToMainActivity();
                else
                    isRequestFinish = true;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> mHeaders = new ArrayMap<>();
                mHeaders.put(getString(R.string.API_KEY_NAME), getString(R.string.API_KEY_VALUE));
                return mHeaders;
            }
        };
        HTTPRequest.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    private void sendRequestPostCreateUserID() {
        HashMap<String, String> params = new HashMap<>();
        // ANDROID_ID identifies this device to the register endpoint; together with "os" it forms
        // the JSON body.
        params.put("deviceid", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("os", "android");
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, createUserIDURL, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int result = response.optInt("result");
                        // The new ID is saved with commit, which writes synchronously, so the next
                        // launch reads it at startup and skips registration.
                        if (result == 1) {
                            Global.userID = response.optJSONObject("data").optString("user_id");
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("userID", Global.userID);
                            editor.commit();
                        } else
                            Global.userID = "";
                        if (isSplashFinish && isRequestFinish && isFinishGetAppPromote)
                            goToMainActivity();
                        else
                            isCreateUserIDFinish = true;
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isSplashFinish && isRequestFinish && isFinishGetAppPromote)
                    goToMainActivity();
                else
                    isCreateUserIDFinish = true;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> mHeaders = new ArrayMap<>();
                mHeaders.put(getString(R.string.API_KEY_NAME), getString(R.string.API_KEY_VALUE));
                return mHeaders;
            }
        };
        HTTPRequest.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    public void sendRequestGetAppPromote() {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, getListAppURL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("DevTag Response App: " + response.toString());
                        int result = response.optInt("result");
                        if (result == 1) {
                            // Each entry of data.apps becomes an AppPromote appended to the list
                            // created in onCreate; with any other result the list stays empty.
                            JSONArray jsonAppArray = response.optJSONObject("data").optJSONArray("apps");
                            for (int i = 0; i < jsonAppArray.length(); i++) {
                                JSONObject jsonObject = jsonAppArray.optJSONObject(i);
                                Global.listAppPromote.add(new AppPromote(jsonObject));
                            }

                        }
                        // The timer does not check this flag, so MainActivity may already be open;
                        // in that case isSplashFinish is still false and this callback only sets
                        // its flag.
                        if (isSplashFinish && isCreateUserIDFinish && isRequestFinish)
                            goToMainActivity();
                        else
                            isFinishGetAppPromote = true;
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("DevTag Loi request oi Splash " + error.toString());
                if (isSplashFinish && isCreateUserIDFinish && isRequestFinish)
                    goToMainActivity();
                else
                    isFinishGetAppPromote = true;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                System.out.println("DevTag: Co vo lay header");
                Map<String, String> mHeaders = new ArrayMap<>();
                mHeaders.put(getString(R.string.API_KEY_NAME), getString(R.string.API_KEY_VALUE));
                return mHeaders;
            }
        };
        HTTPRequest.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
