// Stand-in for the PermissionHelper library's helper class, which the code names by its
// obfuscated name com.ifreedomer.permissionhelpler.b_2 (callback b_2.a_2); the library is not
// served. It asks for the permissions still missing through a headless fragment and reports
// whether all of them were granted.
package com.ifreedomer.permissionhelpler;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private static final String TAG = "permission_helper_fragment";
    private static final int REQUEST_CODE = 0x5045;

    /** The result: true when every permission asked for is granted. */
    public interface a_2 {
        void onPermissionResult(boolean allGranted);
    }

    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission(a_2 callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionResult(missing.isEmpty());
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        a_2 callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean all = grantResults.length > 0;
            for (int r : grantResults) {
                all &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onPermissionResult(all);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
