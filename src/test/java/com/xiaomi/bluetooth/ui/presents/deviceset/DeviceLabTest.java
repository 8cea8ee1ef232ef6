package com.xiaomi.bluetooth.ui.presents.deviceset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.bluetooth.ui.presents.deviceset.devicelab.DeviceLabActivity;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetoothwidget.preference.CheckBoxPreferenceWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "lab" row of a connected headset's details opens its lab page, which lists the lab
 * functions of the device-service info; the lost-reminder switch turns the reminder on for this
 * headset and the row follows the stored state.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLabTest {

    @Test
    public void theLostReminderIsTurnedOnFromTheLab() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.productId = 0x501D;
            HeadsetApp app = new HeadsetApp();
            DeviceDetailsActivity detailsScreen = app.openDetails(headset);
            View details = detailsScreen.getWindow().getDecorView();
            assertTrue(StandinHeadset.await(() -> detailsScreen.getAdapter().findPreference("4") != null));
            // The lab is the last row, below the screen's fold: the list is scrolled to it.
            RecyclerView rows = detailsScreen.getAdapter().getListView();
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            assertTrue(HeadsetApp.texts(details).toString(), StandinHeadset.await(() -> HeadsetApp.texts(details).contains("实验室")));
            HeadsetApp.click(details, "实验室");
            assertTrue(StandinHeadset.await(() -> app.peek(DeviceLabActivity.class)));
            DeviceLabActivity lab = app.open(DeviceLabActivity.class);
            assertTrue(StandinHeadset.await(() -> lab.getAdapter().findPreference("4006") != null));
            CheckBoxPreferenceWrap remindLost = (CheckBoxPreferenceWrap) lab.getAdapter().findPreference("4006");
            assertFalse(remindLost.isChecked());

            remindLost.performClick();
            String key = BluetoothUtils.createRemindLostKey(StandinHeadset.EDR);
            assertTrue(StandinHeadset.await(() -> NamedDataStore.getInstance("device_info_data").getBoolean(key, false)));
            assertTrue(StandinHeadset.await(remindLost::isChecked));
        }
    }
}
