package com.lorrovio.posecameraguidetophotos;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.onesignal.aa;
import com.onesignal.ah;
import com.onesignal.z;

import org.json.JSONObject;

public class LogoApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before any other setup, so secondary dex files are on the class path
        // before onCreate or any library loads classes from them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The builder is configured with the opened handler and a flag, then finished with the
        // last call; the handler only runs if it is set before that final call.
        ah.a(this)
                .a(new NotificationOpenedHandler())
                .a(true)
                .a();
    }


    // Logs the notification's custom key and the id of a pressed action button.
    private class NotificationOpenedHandler implements ah.i {
        @Override
        public void a(aa result) {
            // The action type decides below whether a button id is logged; any other type logs
            // only the custom key.
            z.a_2 actionType = result.b.a;
            JSONObject data = result.a.d.f;
            if (data != null) {
                // The null fallback means a missing key skips the log rather than printing an
                // empty value.
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            if (actionType == z.a_2.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);
        }
    }
}
