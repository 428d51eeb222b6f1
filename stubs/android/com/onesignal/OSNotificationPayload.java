// Stand-in for the OneSignal push SDK's notification payload (push is not rebuilt here): the
// additional data that the sender set.
package com.onesignal;

import org.json.JSONObject;

public final class OSNotificationPayload {
    public final JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
