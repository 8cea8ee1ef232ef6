package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Multi-turn context: 张三 has two numbers, so "给张三打电话" is answered with the question which
 * one; the follow-up "第二个", sent with the numbers the app offered, calls the second (the floating window,
 * closed on the way, is touched on the main thread only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class CallFollowUpTest {

    /** The phone's contacts: 张三 with a mobile and a home number. */
    public static class TwoNumbers extends CallQueryTest.Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Object[][] rows = {{"1", "张三", "13800138000", 2, 1}, {"1", "张三", "13900139001", 1, 1}};
            List<String> columns = Arrays.asList("contact_id", "display_name", "data1", "data2", "version");
            String[] names = projection == null ? columns.toArray(new String[0]) : projection;
            MatrixCursor cursor = new MatrixCursor(names);
            for (Object[] row : selection == null ? rows : new Object[0][]) {
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    int column = columns.indexOf(names[i]);
                    values[i] = column < 0 ? null : row[column];
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    @Test
    public void theFollowUpTurnPicksTheNumber() throws Exception {
        Robolectric.setupContentProvider(TwoNumbers.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
        AfterGuide.start();
        try (Assistant assistant = new Assistant()) {
            // The floating window is up, as the home screen sets it up after the guide: the call closes it first.
            FloatManager.getInstance().init();
            ConversationManager.getInstance().startNlpRequest("给张三打电话", false, "query_guide");
            assertTrue(Assistant.await(() -> assistant.shown(BaseCard.TYPE_PHONE_CALL_LIST)));

            ConversationManager.getInstance().startNlpRequest("第二个", false, "query_guide");

            Intent call = Assistant.started(Intent.ACTION_CALL);
            assertNotNull(call);
            assertEquals("tel:13900139001", call.getDataString());
        }
    }
}
