// Stand-in for the OneSignal push SDK's notification action (push is not rebuilt here): its type
// and the id of the pressed button.
package com.onesignal;

public final class OSNotificationAction {
    public final ActionType type;
    public final String actionID;

    public OSNotificationAction(ActionType type, String actionID) {
        this.type = type;
        this.actionID = actionID;
    }

    public enum ActionType {
        Opened, ActionTaken
    }
}
