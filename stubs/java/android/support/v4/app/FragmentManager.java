// Stand-in for the old support library's FragmentManager, named by Glide 3.7 (see FragmentActivity
// here); never obtained, since the app has no support-library activities.
package android.support.v4.app;

public abstract class FragmentManager {

    public abstract FragmentTransaction beginTransaction();

    public abstract Fragment findFragmentByTag(String tag);
}
