/*
 * Robolectric tests of MmkvSharedPrefs, each using its own named instance so that the two tests
 * share no keys. One test stores each supported type and reads it back, including defaults for a
 * missing key and removal; the other counts listener calls over repeated writes.
 */
package com.xiaomi.xiaoailite.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's key-value store: typed values come back, listeners hear only real changes. */
@RunWith(RobolectricTestRunner.class)
public class MmkvSharedPrefsTest {

    @Test
    public void valuesComeBackWithTheirTypes() {
        MmkvSharedPrefs prefs = MmkvSharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "typed");
        prefs.put("s", "text");
        prefs.put("b", true);
        prefs.put("i", 7);
        // 1L << 40 needs more than 32 bits, so it shows the long is not cut down to an int.
        prefs.put("l", 1L << 40);
        prefs.put("f", 1.5f);
        prefs.put("d", 2.25d);
        prefs.put("bytes", new byte[]{1, 2, 3});
        prefs.putParcelable("p", new Point(3, 4));

        assertEquals("text", prefs.getString("s"));
        assertTrue(prefs.getBoolean("b"));
        assertEquals(7, prefs.getInt("i"));
        assertEquals(1L << 40, prefs.getLong("l"));
        assertEquals(1.5f, prefs.getFloat("f"), 0f);
        assertEquals(2.25d, prefs.getDouble("d"), 0d);
        assertArrayEquals(new byte[]{1, 2, 3}, prefs.getByteArray("bytes"));
        assertEquals(new Point(3, 4), prefs.getParcelable("p", Point.class));
        // A missing key reads as 0, or as the given fallback.
        assertEquals(0, prefs.getInt("missing"));
        assertEquals("fallback", prefs.getString("missing", "fallback"));

        prefs.remove("s");
        assertFalse(prefs.contains("s"));
        prefs.clear();
        assertFalse(prefs.contains("i"));
    }

    @Test
    public void listenersHearChangesOnly() {
        MmkvSharedPrefs prefs = MmkvSharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "watched");
        List<String> changed = new ArrayList<>();
        prefs.registerOnMmkvChangeListener((mmkv, key) -> changed.add(key));

        prefs.put("privacy_agree", true);
        // Writing the same value again must not notify. Only the first put and the change to false
        // do, two calls in all.
        prefs.put("privacy_agree", true);
        prefs.put("privacy_agree", false);
        // Drains the main looper in case listener calls are posted there.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, changed.size());
        assertEquals("privacy_agree", changed.get(0));
    }
}
