// Stand-in for the OneSignal push SDK's notification action (push is not rebuilt here): a is its
// type, b the id of the pressed button.
package com.onesignal;

public final class z {
    public final a_2 a;
    public final String b;

    public z(a_2 type, String buttonId) {
        a = type;
        b = buttonId;
    }

    public enum a_2 {
        Opened, ActionTaken
    }
}
