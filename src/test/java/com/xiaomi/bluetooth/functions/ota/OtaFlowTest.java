package com.xiaomi.bluetooth.functions.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.OtaEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Firmware update against the stand-in headset: the header is offered, update mode entered, the
 * image sent in the blocks the headset asks for (with their CRC32 when it wants one), the result
 * checked and the headset rebooted. A headset that cannot update ends the flow with an error; a
 * missing file never reaches the headset; a file shorter than the headset's image ends it with a
 * read error. (The headset reboots at the end: the resumed transfer is OtaResumeTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class OtaFlowTest {

    @Test
    public void theImageGoesToTheHeadsetInTheBlocksItAsksFor() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            HeadsetApp app = new HeadsetApp();
            XmBluetoothDeviceInfo device = app.connect(headset);
            List<OtaEvent> events = new CopyOnWriteArrayList<>();
            OtaManager.getInstance().register(device).subscribe(events::add);
            byte[] image = new byte[5000];
            new Random(7).nextBytes(image);
            File file = File.createTempFile("firmware", ".bin");
            Files.write(file.toPath(), image);

            // a headset that cannot update
            headset.peer.otaImageSize = image.length;
            headset.peer.otaCanUpdate = 1;
            OtaManager.getInstance().startOta(device, file.getPath());
            assertTrue(StandinHeadset.await(() -> last(events) instanceof OtaEvent.OnOtaError));
            assertEquals(OtaManager.ERROR_DEVICE_NOT_UPDATABLE, ((OtaEvent.OnOtaError) last(events)).getCode());

            // no firmware file
            int sent = headset.peer.commands.size();
            events.clear();
            OtaManager.getInstance().startOta(device, new File(file.getParent(), "missing.bin").getPath());
            assertTrue(StandinHeadset.await(() -> last(events) instanceof OtaEvent.OnOtaError));
            assertEquals(OtaManager.ERROR_FILE_NOT_FOUND, ((OtaEvent.OnOtaError) last(events)).getCode());
            assertEquals(sent, headset.peer.commands.size());
            headset.peer.otaCanUpdate = 3;

            // a file shorter than the image the headset asks for: a read error, and no empty block
            // after it
            List<OtaEvent> shortFile = new CopyOnWriteArrayList<>();
            OtaManager.getInstance().register(device).subscribe(shortFile::add);
            headset.peer.otaImageSize = image.length + 512;
            OtaManager.getInstance().startOta(device, file.getPath());
            assertTrue(StandinHeadset.await(() -> last(shortFile) instanceof OtaEvent.OnOtaError));
            headset.peer.otaImageSize = image.length;
            headset.peer.otaBlockOffsets.clear();

            // a whole transfer, each block with its CRC32
            headset.peer.otaCrc32 = true;
            events.clear();
            OtaManager.getInstance().startOta(device, file.getPath());
            assertTrue(StandinHeadset.await(() -> last(events) instanceof OtaEvent.OnOtaEnd));
            assertEquals(Arrays.asList(OtaManager.ERROR_READ_FILE), shortFile.stream()
                    .filter(e -> e instanceof OtaEvent.OnOtaError)
                    .map(e -> ((OtaEvent.OnOtaError) e).getCode()).collect(Collectors.toList()));
            assertArrayEquals(image, headset.peer.otaImage);
            assertArrayEquals(Arrays.copyOf(image, 16), headset.peer.otaHeader);
            assertEquals(Arrays.asList(0, 512, 1024, 1536, 2048, 2560, 3072, 3584, 4096, 4608), headset.peer.otaBlockOffsets);
            assertTrue(events.get(0) instanceof OtaEvent.OnOtaStart);
            assertTrue(events.stream().anyMatch(e -> e instanceof OtaEvent.OnOtaProgress));
            assertTrue(StandinHeadset.await(() -> headset.peer.rebooted));
            assertFalse(OtaManager.getInstance().isOta(device));
        }
    }

    private static OtaEvent last(List<OtaEvent> events) {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }
}
