/*
 * Reloads the activity given to the constructor whenever a broadcast arrives: a SplashActivity
 * gets loadSplashContent and an ExitActivity gets loadData, and any other context is ignored.
 */
package com.lorrovio.posecameraguidetophotos.reciever;

import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;

import com.lorrovio.posecameraguidetophotos.Activity.ExitActivity;
import com.lorrovio.posecameraguidetophotos.Activity.SplashActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

    Context activity;

    public NetworkChangeReceiver(Context activity1) {
        activity = activity1;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Dispatch goes by the stored activity; the context and intent passed to onReceive are not
        // used.
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).loadSplashContent();
        } else if (activity instanceof ExitActivity) {
           ((ExitActivity) activity).loadData();
        }
    }
}
