// Stand-in for the OneSignal push SDK's entry point (push is not rebuilt here). startInit(context)
// starts a builder; setNotificationOpenedHandler, unsubscribeWhenNotificationsAreDisabled and
// init set the notification-opened handler, that setting, and finish. Nothing arrives from a push
// server: deliver hands an opened notification to the registered handler.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private static NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void deliver(OSNotificationOpenResult result) {
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static final class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            // Ignored here, unlike OneSignal, which unsubscribes when notifications are disabled.
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
