// Stand-in for the old support library's FragmentActivity, which Glide 3.7 names in its
// with(FragmentActivity) overload and in an instanceof test (the original build rewrote those
// names to AndroidX with Jetifier). The app's screens are AndroidX activities, so none is an
// instance of this class and Glide takes its plain-Activity path.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        throw new UnsupportedOperationException("the app has no support-library activities");
    }
}
