// Stand-in for the old support library's Fragment, named by Glide 3.7's with(Fragment) overload
// and its SupportRequestManagerFragment (see FragmentActivity here). The app uses AndroidX
// fragments, so nothing creates one of these.
package android.support.v4.app;

public class Fragment {

    public FragmentActivity getActivity() {
        return null;
    }

    public FragmentManager getChildFragmentManager() {
        throw new UnsupportedOperationException("the app has no support-library fragments");
    }
}
