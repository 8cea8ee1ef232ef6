/*
 * Checks that a wake-up request for tomorrow at seven makes the app start the set-alarm action
 * with hour 7, minute 0, no repeat days and the clock's UI skipped. It also checks that the
 * conversation then shows a toast card and speaks, with speech both starting and ending.
 */
package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.provider.AlarmClock;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** "明天早上七点叫我起床" sets a one-time alarm for 07:00 through the clock app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class AlarmQueryTest {

    @Test
    public void aWakeUpQuerySetsTheAlarm() throws Exception {
        try (Assistant assistant = new Assistant()) {
            // The query is sent as text through the conversation manager, after Assistant's
            // constructor has waited for the request controller to start.
            ConversationManager.getInstance().startNlpRequest("明天早上七点叫我起床", false, "query_guide");

            // started() drains the started activities until one carries the set-alarm action, so
            // other activities started first do not fail the test.
            Intent alarm = Assistant.started(AlarmClock.ACTION_SET_ALARM);
            assertNotNull(alarm);
            assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
            assertEquals(0, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
            // No EXTRA_DAYS means a one-time alarm, not a repeating one.
            assertFalse(alarm.hasExtra(AlarmClock.EXTRA_DAYS));
            assertTrue(alarm.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));
            // The toast card and the full start and end of speech may come after the intent, so
            // they are awaited instead of checked once.
            assertTrue(Assistant.await(() -> assistant.shown(BaseCard.TYPE_TOAST) && assistant.spoke()));
        }
    }
}
