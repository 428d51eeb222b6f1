/*
 * Fetches a JSON list of app entries from a remote service with Volley and delivers it to the
 * calling context, which must implement LoadListener. fetchApps builds the URL from the type
 * argument and AppSettings, then stores the raw response in preferences under a key picked by
 * isExit. When the response's status is true, it copies two links into AppSettings and passes the
 * "data" array through parseApps. Failure paths, including a false status, a missing key, a
 * network error or an exception while queuing the request, report null instead of a list.
 */
package com.lorrovio.posecameraguidetophotos.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lorrovio.posecameraguidetophotos.model.AppItem;
import com.lorrovio.posecameraguidetophotos.settings.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoseLoader {

    /**
     * Re-read from the context before each notification, so it holds whichever listener was called
     * last.
     */
    LoadListener callback;

    public interface LoadListener {
        /**
         * A null list means the fetch or parse failed; isExit echoes the flag given to fetchApps
         * so one listener can tell the two requests apart.
         */
        void onAppsLoaded(ArrayList<AppItem> apps, boolean isExit);
    }

    /**
     * All-or-nothing: an empty array gives an empty list, but one entry that is not an object or
     * lacks any of the three keys makes the whole result null.
     */
    public ArrayList<AppItem> parseApps(JSONArray jsonApps) {
        ArrayList<AppItem> apps = new ArrayList<>();

        for (int i = 0; i < jsonApps.length(); i++) {
            try {
                AppItem app = new AppItem();

                app.setName(jsonApps.getJSONObject(i).getString("application_name"));
                app.setLink(jsonApps.getJSONObject(i).getString("application_link"));
                app.setIconLink(jsonApps.getJSONObject(i).getString("icon_link"));


                apps.add(app);
            }  catch (Exception e) {
                // Entries already parsed are discarded along with the bad one.
                return null;
            }
        }

        return apps;
    }

    public void fetchApps(final Context context, String type, final boolean isExit)  {

        try {
            // With type "x", the URL is serviceBaseUrl + "x/" + appId, so the base URL must end
            // with its own separator.
            String url = AppSettings.serviceBaseUrl + type+"/"+AppSettings.appId;
            // A new request queue is created on every call; Volley delivers both listeners on the
            // main thread.
            Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                Log.e("reponse1", response.toString());
                                if (response != null) {
                                    // The response is cached before status is checked, so a
                                    // status-false reply still overwrites the stored JSON for that
                                    // key.
                                    if (isExit) {
                                        AppSettings.putPrefString(context, "exit_json", response.toString());
                                    } else {
                                        AppSettings.putPrefString(context, "splash_json", response.toString());
                                    }
                                    // A missing "status", "privacy_link", "ac_link" or "data" key
                                    // throws and lands in the catch below, which reports null;
                                    // privacyLink may already be updated by then.
                                    if (response.getBoolean("status")) {
                                        AppSettings.privacyLink = response.getString("privacy_link");
                                        AppSettings.accountLink = response.getString("ac_link");

                                        JSONArray jsonApps = response.getJSONArray("data");
                                        if (jsonApps != null) {
                                            callback = (LoadListener) context;
                                            // parseApps can return null, so the listener may get
                                            // null even on a true status.
                                            callback.onAppsLoaded(parseApps(jsonApps), isExit);
                                        } else {
                                            callback = (LoadListener) context;
                                            callback.onAppsLoaded(null, isExit);
                                        }
                                    } else {
                                        callback = (LoadListener) context;
                                        callback.onAppsLoaded(null, isExit);
                                    }
                                } else {
                                    callback = (LoadListener) context;
                                    callback.onAppsLoaded(null, isExit);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (LoadListener) context;
                                callback.onAppsLoaded(null, isExit);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback = (LoadListener) context;
                            callback.onAppsLoaded(null, isExit);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            callback = (LoadListener) context;
            callback.onAppsLoaded(null, isExit);
        }

    }
}
