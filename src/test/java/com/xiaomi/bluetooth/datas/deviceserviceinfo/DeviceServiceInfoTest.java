package com.xiaomi.bluetooth.datas.deviceserviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;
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
    public void theLaunchRoutesListIsAskedOnceAndItsAnswerKept() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        BluetoothSdk.getInstance().setPhoneDeviceProxy(new HeadsetApp.SignedOut());
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            List<GetAllDeviceListInfo> list = NetWorkStateChecker
                    .getReallyAllDeviceList(DeviceInfoRepository.getInstance().getAllDeviceList()).blockingGet();
            assertEquals(6, list.size());
            assertEquals("Standin Buds", list.get(0).getName());
            int asked = 0;
            for (String request : server.requests) {
                if (request.startsWith(RequestParams.getAllListUrl() + " ")) {
                    asked++;
                }
            }
            assertEquals(1, asked);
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

    @Test
    public void anEntryWithoutExtraKeepsItsVidAndPid() {
        GetAllDeviceListInfo info = GsonUtils.fromJson(
                "{\"name\":\"Plain Buds\",\"vid\":\"2717\",\"pid\":\"501B\"}", GetAllDeviceListInfo.class);
        info.init();
        assertEquals(VID, info.getVidInt());
        assertEquals(0x501B, info.getPidInt());
    }

    @Test
    public void aDeviceWithoutANameMatchesOnlyTheRangeItIsIn() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        BluetoothSdk.getInstance().setPhoneDeviceProxy(new HeadsetApp.SignedOut());
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            // a second entry listed by its address range only, with no name
            JsonObject config = server.data.getAsJsonArray("/api/bluetooth/generalConfig/get").get(0).getAsJsonObject();
            config.addProperty("jsonBody", "{\"macSupport\": ["
                    + "{\"startAddress\": \"AA:BB:CC:00:00:00\", \"endAddress\": \"AA:BB:CC:FF:FF:FF\", \"deviceName\": \"Standin Buds\", \"chooseConnectChannel\": 1},"
                    + "{\"startAddress\": \"C0:FF:EE:00:00:00\", \"endAddress\": \"C0:FF:EE:FF:FF:FF\", \"chooseConnectChannel\": 1}]}");
            DeviceInfoRepository.getInstance().getDeviceNetJsonConfig("device_mac_support", 1000).blockingGet();

            // devices whose names are not known yet
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            assertTrue(MacSupportUtils.macIsSupport(adapter.getRemoteDevice("C0:FF:EE:00:00:01")));
            assertFalse(MacSupportUtils.macIsSupport(adapter.getRemoteDevice("12:34:56:78:9A:BC")));
        }
    }
}
