// Stand-in for the OneSignal push SDK's opened-notification result (push is not rebuilt here):
// the notification, whose payload carries the additional data, and the action taken.
package com.onesignal;

import org.json.JSONObject;

public final class OSNotificationOpenResult {
    public final OSNotification notification;
    public final OSNotificationAction action;

    public OSNotificationOpenResult(JSONObject additionalData, OSNotificationAction action) {
        notification = new OSNotification(new OSNotificationPayload(additionalData));
        this.action = action;
    }
}
