// Stand-in for MIUI's system MMA service (action com.xiaomi.bluetooth.mma.MiuiMMAService), which
// the headset SDK binds on MIUI phones. Not the project's code: a plain service that keeps the
// function states and properties set on each device and reports them back, and records the
// event registrations and the data handed to it.
package standin.mma;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.bluetooth.mma.IMMAService;
import com.xiaomi.bluetooth.mma.IMMAServiceEventCallback;
import com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MmaService extends Service {
    /** Function states and properties by device address and name. */
    public final Map<String, String> properties = new ConcurrentHashMap<>();
    public final Map<String, IMMAServiceEventCallback> registrations = new ConcurrentHashMap<>();
    public final List<byte[]> sentData = new ArrayList<>();

    private static String key(BluetoothDevice device, String name) {
        return (device == null ? "" : device.getAddress()) + "/" + name;
    }

    public final IMMAService.Stub binder = new IMMAService.Stub() {
        @Override
        public boolean setFunctionEnabled(BluetoothDevice device, int functionCode, boolean isEnabled) {
            properties.put(key(device, "function" + functionCode), String.valueOf(isEnabled));
            return true;
        }

        @Override
        public boolean isFunctionSupported(BluetoothDevice device, int functionCode) {
            return true;
        }

        @Override
        public void invokeFunction(BluetoothDevice device, String functionName, String funcArg,
                                   IMMAServiceFunctionStatusCallback callback) throws RemoteException {
            properties.put(key(device, functionName), funcArg);
            if (callback != null) {
                callback.functionSuccess(device, functionName, funcArg);
            }
        }

        @Override
        public String getProperty(BluetoothDevice device, String propertyName) {
            return properties.get(key(device, propertyName));
        }

        @Override
        public boolean sendData(BluetoothDevice device, byte[] data, int len) {
            synchronized (sentData) {
                sentData.add(data);
            }
            return true;
        }

        @Override
        public void registerEventCallback(BluetoothDevice device, int eventId, int group, int priority,
                                          IMMAServiceEventCallback callback) {
            registrations.put(device == null ? "" : device.getAddress(), callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
