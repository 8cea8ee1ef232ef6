/*
 * Checks result cards in the floating window by two routes. The first test builds the window after
 * the guide and passes a Template.DeviceList instruction through startSimulateAsync. It then
 * installs the Contacts provider and asks by text to call a name, expecting both numbers. The
 * second test sets a forecast with StandInScreens and asks through AppScreens; its finally block
 * closes AppScreens and sets the guide and privacy flags back to false.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.await;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.floatWindow;
import static com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest.showsText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.xiaomi.ai.android.core.StandInScreens;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.LocalDate;
import java.util.Collections;

/**
 * Result cards in the floating window: the device list and the phone-call list, each from the
 * instruction that carries it; the weather card of a query typed on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class FloatWindowCardsTest {

    /** Two contacts of the same name, one number each. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers every query with the requested columns, filled by column name: contact_id,
         * display_name and data1 take the row's id, name and number, data2 and version get 1, and
         * any other column gets null. For the projection {display_name, data1, mimetype} the rows
         * are {张三, 13800138000, null} and {张三, 13900139000, null}. Rows are added only when
         * selection is null, so a filtered query gets an empty cursor, and projection must not be
         * null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {{"1", "张三", "13800138000"}, {"2", "张三", "13900139000"}};
            for (int r = 0; selection == null && r < rows.length; r++) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    int c = java.util.Arrays.asList("contact_id", "display_name", "data1", "data2", "version").indexOf(projection[i]);
                    values[i] = c < 0 ? null : c < 3 ? rows[r][c] : 1;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The provider only serves reads; writes change nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void deviceListAndPhoneCallListCardsShowInTheWindow() throws Exception {
        AfterGuide.start();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FullDuplexActivity.class).setup().windowFocusChanged(true);
        FloatManager.getInstance().init();
        Robolectric.buildService(VoiceService.class).create();
        assertTrue(await(() -> AIRequestController.getInstance().isInit()));

        // The cloud's Template.DeviceList, handed on as the app hands on given instructions.
        ConversationManager.getInstance().startSimulateAsync(Collections.singletonList(APIUtils.readInstruction(
                "{\"header\":{\"namespace\":\"Template\",\"name\":\"DeviceList\",\"id\":\"i1\",\"dialog_id\":\"d1\"},"
                        + "\"payload\":{\"show_index\":true,\"items\":[{\"title\":{\"main_title\":\"客厅的灯\",\"sub_title\":\"已打开\"}},"
                        + "{\"title\":{\"main_title\":\"卧室空调\",\"sub_title\":\"26度\"}}]}}")));
        // floatWindow() is checked for null first because the window may not exist yet; only the
        // two main titles are checked.
        assertTrue("the device list card in the window",
                await(() -> floatWindow() != null && showsText(floatWindow(), "客厅的灯") && showsText(floatWindow(), "卧室空调")));

        // Two contacts answer to the name: the edge NLU's Phone.ShowContacts lists both numbers.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The provider set up just above answers the contacts authority, and the contact and call
        // permissions are granted on the application instance.
        shadowOf(VAApplication.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
        ConversationManager.getInstance().startNlpRequest("给张三打电话", false, "keyboard");
        // Numbers are shown in groups of 3, 4 and 4: 13800138000 becomes 138 0013 8000.
        assertTrue("the phone-call list card in the window",
                await(() -> showsText(floatWindow(), "138 0013 8000") && showsText(floatWindow(), "139 0013 9000")));
    }

    @Test
    public void aWeatherQueryTypedOnTheHomeScreenShowsTheWeatherCard() {
        ShadowSettings.setCanDrawOverlays(true);
        // A forecast for 北京 dated today, cloudy, with 18 and 26 as the temperatures the card must
        // show.
        StandInScreens.forecast("北京", 39.9, 116.4, LocalDate.now().toString(), "多云", 18, 26);
        AppScreens screens = new AppScreens();
        try {
            screens.startAgreed();
            screens.ask("北京天气");
            assertTrue(screens.until(() -> floatWindow() != null && showsText(floatWindow(), "北京")
                    && floatWindow().findViewById(R.id.tv_temperature_range) != null));
            String temperatures = ((TextView) floatWindow().findViewById(R.id.tv_temperature_range)).getText().toString();
            // The shown text doubles as the failure message, and both temperatures must appear in
            // it in whatever format.
            assertTrue(temperatures, temperatures.contains("18") && temperatures.contains("26"));

            // A day the weather service has no forecast for is answered without a card.
            screens.ask("后天北京天气");
            assertTrue(screens.until(() -> showsText(floatWindow(), "没有找到北京后天的天气")));
            // No card: the city name the card shows is absent.
            assertFalse(showsText(floatWindow(), "北京"));
        } finally {
            screens.close();
            // Runs whatever the outcome, so later tests in this class start with both flags false.
            GuidePrivacyUtils.setNewGuideShown(false);
            GuidePrivacyUtils.setPrivacyAgree(false);
        }
    }
}
