/*
 * Tells whether this app's own process holds a permission, checking by its pid and uid and
 * treating any exception as not granted.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
