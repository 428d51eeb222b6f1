/*
 * Posts the app id and a fixed device token as form fields to a service URL on a background
 * thread. When the JSON reply has a true status, it records a token flag in preferences. Calling
 * execute runs doInBackground, which calls requestToken, and then onPostExecute, which calls
 * handleResult on the main thread. The result is always null. Failures are logged and swallowed,
 * so a failed request leaves the flag unchanged.
 */
package com.lorrovio.posecameraguidetophotos.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenFetchTask extends AsyncTask<String, Void, Void> {

    /**
     * The URL is fixed when the task is constructed, so later changes to serviceBaseUrl do not
     * affect an existing task.
     */
    private String serverUrl = AppSettings.serviceBaseUrl + "Gstore/example_dev";
    InputStream responseStream;
    int statusCode;
    Context context;
    JSONObject responseJson;

    protected Void requestToken(String... params) {
        // params[0] is only logged. If execute is called with no argument, this throws before the
        // try block and is not caught.
        Log.i("Token", params[0]);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(serverUrl);
        try {

            List<NameValuePair> requestParams = new ArrayList<>();
            requestParams.add(new BasicNameValuePair("app_id", AppSettings.appId));
            requestParams.add(new BasicNameValuePair("device_token", "DEMO"));
            httpPost.setEntity(new UrlEncodedFormEntity(requestParams));
            HttpResponse execute = httpClient.execute(httpPost);
            statusCode = execute.getStatusLine().getStatusCode();
            try {
                responseStream = execute.getEntity().getContent();
                // The body is decoded as ISO-8859-1 and the lines are joined with no separators,
                // which keeps a single-line JSON reply intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    System.out.println(stringBuilder);
                }
                try {
                    responseStream.close();
                    // A body that is not a JSON object, or that has a missing or non-boolean
                    // status, throws JSONException. The exception is swallowed and the flag stays
                    // unset.
                    responseJson = new JSONObject(stringBuilder.toString());
                    Log.e("token: ", " " + responseJson);
                    if (responseJson != null) {
                        if (responseJson.getBoolean("status")) {
                            // The flag goes into the app_name preference file, so it can be read
                            // with getPrefBoolean.
                            AppSettings.putPrefBoolean(context, "token", true);
                        }
                    }

                } catch (JSONException e) {

                }

            } catch (Exception e) {
                // Returning null here ends the task the same way the normal path does.
                Log.e("Fail 2", e.toString());
                return null;
            }

        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
        }
        return null;
    }

    protected void handleResult(Void result) {


        // AsyncTask's default onPostExecute does nothing, so the task has no visible result on the
        // main thread.
        super.onPostExecute(result);
    }

    public TokenFetchTask(Context mcontext) {
        context = mcontext;
    }

    @Override
    protected Void doInBackground(String... params) {
        return requestToken(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }
}
