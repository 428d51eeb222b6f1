// Stand-in for the support library's MultiDex, which is served only from Google's own repository.
// The runtime this app targets already loads every dex file of the package, so install has
// nothing left to do.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
        // Every dex file is on the class path already (see the note above).
    }
}
