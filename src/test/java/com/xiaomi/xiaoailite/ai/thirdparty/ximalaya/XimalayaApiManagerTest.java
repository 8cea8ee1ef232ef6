/*
 * Checks that when Ximalaya refuses control, connect fails with XimalayaSignException and later
 * playback commands never reach the service. Both listeners are null, because none is called
 * before verification succeeds. The service's received list confirms that only the init call
 * arrived.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.ximalaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xiaomi.xiaoailite.ai.thirdparty.MusicApps;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaSignException;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.ximalaya.XimalayaService;

/** The bound Ximalaya control API: a user who does not let the assistant control Ximalaya. */
@RunWith(RobolectricTestRunner.class)
public class XimalayaApiManagerTest {
    @Test
    public void whenTheUserRefusesControlTheConnectionFailsAndNothingPlays() {
        Application app = RuntimeEnvironment.getApplication();
        XimalayaService xm = MusicApps.installXimalaya(app);
        xm.userAllowsControl = false;
        // No listener is reached: they are registered only once Ximalaya has verified the caller.
        XimalayaApiManager manager = new XimalayaApiManager(null, null);

        TestObserver<Void> connected = manager.connect(app).test();
        shadowOf(Looper.getMainLooper()).idle();
        connected.assertError(XimalayaSignException.class);

        // The track ids go as one comma-separated string, after a connect that has already failed.
        manager.playSongList("11,22", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(xm.isPlaying());
        // The init call is the only one the service received.
        assertEquals(Arrays.asList("init"), xm.received);
    }
}
