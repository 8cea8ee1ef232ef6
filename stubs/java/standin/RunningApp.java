// Base of the stand-in apps' services (QQ Music, Ximalaya): the system runs one instance of an app's
// service; this keeps it, so the stand-ins that act for the app's own servers (its catalogue, its
// caller verification) reach the app's state.
package standin;

import android.app.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RunningApp extends Service {
    private static final Map<Class<?>, Service> RUNNING = new ConcurrentHashMap<>();

    /** The running service of that class, or null. */
    protected static <T extends Service> T running(Class<T> type) {
        return type.cast(RUNNING.get(type));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RUNNING.put(getClass(), this);
    }

    @Override
    public void onDestroy() {
        RUNNING.remove(getClass(), this);
        super.onDestroy();
    }
}
