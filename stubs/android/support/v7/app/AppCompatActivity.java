// Stand-in for the Android support library's AppCompatActivity, which only Google's own repository
// serves. It is a plain Activity: MainActivity uses nothing of AppCompat's own.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the real class, adds no support action bar or theming.
 */
public class AppCompatActivity extends Activity {
}
