/*
 * Checks that a call query ends in a started ACTION_CALL intent carrying the matching contact's
 * number. The nested Contacts provider is registered under the contacts authority and answers
 * every unfiltered query with two fixed rows shaped to the requested projection; CallFollowUpTest
 * extends it. Permissions are granted before the Assistant opens so the app can read contacts and
 * place the call.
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

/** "给张三打电话" is understood as a call; the phone's contact is called. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class CallQueryTest {

    /** The phone's contacts: one row per number, with the columns asked for. */
    public static class Contacts extends ContentProvider {
        /**
         * One row per phone number, in the column order contact_id, display_name, data1, data2,
         * version. The first number holds spaces, which the test strips from the dialled URI
         * before comparing.
         */
        static final Object[][] ROWS = {{"1", "张三", "138 0013 8000", 2, 1}, {"2", "李四", "13900139000", 2, 1}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> columns = Arrays.asList("contact_id", "display_name", "data1", "data2", "version");
            // A null projection means all five columns. Each requested name is looked up in the
            // column list and unknown names get null, so a projection of display_name and
            // photo_uri turns the first row into its name followed by null.
            String[] names = projection == null ? columns.toArray(new String[0]) : projection;
            MatrixCursor cursor = new MatrixCursor(names);
            // Only an unfiltered query returns rows; any query with a selection gets an empty
            // cursor that still has the requested columns.
            if (selection == null) {
                for (Object[] row : ROWS) {
                    Object[] values = new Object[names.length];
                    for (int i = 0; i < names.length; i++) {
                        int column = columns.indexOf(names[i]);
                        values[i] = column < 0 ? null : row[column];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /**
         * The provider only serves reads: onCreate reports success and the write methods change
         * nothing, returning null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aCallQueryCallsTheContact() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
        try (Assistant assistant = new Assistant()) {
            ConversationManager.getInstance().startNlpRequest("给张三打电话", false, "query_guide");

            Intent call = Assistant.started(Intent.ACTION_CALL);
            assertNotNull(call);
            assertEquals("tel:13800138000", call.getDataString().replace(" ", ""));
        }
    }

}
