package com.xiaomi.bluetooth.datas.deviceserviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.sdk.BluetoothSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Device-service info: fetched from the server, cached and read back; a slow server is answered
 * from the cache, a server that fails answers nothing new; the MAC-range config is fetched again
 * only once its refresh time has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceInfoTest {

    private static final int VID = 0x2717;
    private static final int PID = 0x501A;

    @Test
    public void deviceListIsFetchedCachedAndReadBack() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        BluetoothSdk.getInstance().setPhoneDeviceProxy(new HeadsetApp.SignedOut());
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            List<GetAllDeviceListInfo> list = DeviceInfoRepository.getInstance().getAllDeviceList().blockingGet();
            // the fixture lists six devices: the plain headset, the ZiMi alarm one, the guide
            // one, the one with a firmware update, the car FM transmitter and the one with the
            // function pages
            assertEquals(6, list.size());
            assertEquals("Standin Buds", list.get(0).getName());
            assertTrue(list.get(0).getExtraInfo().getDisplayIcon().endsWith("/icons/standin.png"));
            assertEquals("Standin Alarm Buds", list.get(1).getName());

            GetAllDeviceListInfo cached = DeviceInfoCache.getInstance().getDeviceInfo(VID, PID);
            assertNotNull(cached);
            assertEquals("headset", DeviceInfoCache.getInstance().getDeviceExtraInfo(VID, PID).getDeviceType());

            // an answer slower than the 1 s the list waits for: the cached list stands in
            server.setDelayMillis(3000);
            List<GetAllDeviceListInfo> slow = DeviceInfoRepository.getInstance().getAllDeviceList().blockingGet();
            assertEquals(6, slow.size());
            assertEquals("Standin Buds", slow.get(0).getName());

            // a failing server answers an empty list at once; the cache keeps what it had
            server.setDelayMillis(0);
            server.setDown(true);
            assertTrue(DeviceInfoRepository.getInstance().getAllDeviceUpdateCache().blockingGet().isEmpty());
            assertNotNull(DeviceInfoCache.getInstance().getDeviceInfo(VID, PID));
        }
    }

    @Test
    public void macRangesAreFetchedAgainOnlyAfterTheirRefreshTime() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        BluetoothSdk.getInstance().setPhoneDeviceProxy(new HeadsetApp.SignedOut());
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            assertTrue(MacSupportUtils.needRequestData());
            MacSupportUtils.initMacListFile();
            assertTrue(StandinHeadset.await(() -> !MacSupportUtils.needRequestData()));
            assertFalse(MacSupportUtils.needRequestData());

            // 80 hours later (past the longest interval, 79 h) the ranges are due again
            NamedDataStore.getInstance("common_file").put("init_bluetooth_last_cache_time",
                    System.currentTimeMillis() - 80L * 3600 * 1000);
            assertTrue(MacSupportUtils.needRequestData());
        }
    }
}
