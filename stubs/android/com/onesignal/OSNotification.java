// Stand-in for the OneSignal push SDK's notification (push is not rebuilt here): its payload.
package com.onesignal;

public final class OSNotification {
    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
