// Stand-in for the OneSignal push SDK's opened-notification result (push is not rebuilt here):
// a is the notification, whose payload d carries the additional data f; b is the action taken.
package com.onesignal;

import org.json.JSONObject;

public final class aa {
    public final Notification a;
    public final z b;

    public aa(JSONObject additionalData, z action) {
        a = new Notification(new Payload(additionalData));
        b = action;
    }

    public static final class Notification {
        public final Payload d;

        Notification(Payload payload) {
            d = payload;
        }
    }

    public static final class Payload {
        public final JSONObject f;

        Payload(JSONObject additionalData) {
            f = additionalData;
        }
    }
}
