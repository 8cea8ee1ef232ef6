// Stand-in for the old support library's FragmentTransaction, named by Glide 3.7 (see
// FragmentActivity here); never obtained, since the app has no support-library activities.
package android.support.v4.app;

public abstract class FragmentTransaction {

    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract int commitAllowingStateLoss();
}
