// Stand-in for the OneSignal push SDK's entry point, under the short name the app calls (push is
// not rebuilt here). a(context) starts a builder; its a(handler), a(flag) and a() set the
// notification-opened handler, a flag, and finish. Nothing arrives from a push server: deliver
// hands an opened notification to the registered handler.
package com.onesignal;

import android.content.Context;

public final class ah {
    private static i openedHandler;

    private ah() {
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public static void deliver(aa result) {
        if (openedHandler != null) openedHandler.a(result);
    }

    public interface i {
        void a(aa result);
    }

    public static final class Builder {
        private i handler;

        public Builder a(i handler) {
            this.handler = handler;
            return this;
        }

        public Builder a(boolean flag) {
            return this;
        }

        public void a() {
            openedHandler = handler;
        }
    }
}
