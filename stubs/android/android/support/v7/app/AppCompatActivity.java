// Stand-in for the support library's AppCompatActivity, which is served only from Google's own
// repository: the screens that extend it need nothing beyond a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the real class, no action bar, AppCompat theme check or fragment support.
 */
public class AppCompatActivity extends Activity {
}
