/*
 * Gives the StandinHeadset peer a 5000-byte image size and a resume offset of 4096, starts
 * OtaManager on a temp file holding the image, and waits for OnOtaEnd on the registered event
 * list. The headset must then have asked only for the blocks from 4096 on. Its bytes from 4096 to
 * the end must equal the file's, and its stored header must equal the file's first 16 bytes.
 */
package com.xiaomi.bluetooth.functions.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

/**
 * Firmware update resumed: a headset holding the first part of the image from an interrupted
 * transfer checks the header, then asks only for the blocks after its offset.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaResumeTest {

    @Test
    public void aHeadsetResumingAnEarlierTransferGetsOnlyTheRest() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            HeadsetApp app = new HeadsetApp();
            XmBluetoothDeviceInfo device = app.connect(headset);
            List<OtaEvent> events = new CopyOnWriteArrayList<>();
            OtaManager.getInstance().register(device).subscribe(events::add);
            byte[] image = new byte[5000];
            // The fixed seed 7 makes the image bytes identical on every run.
            new Random(7).nextBytes(image);
            File file = File.createTempFile("firmware", ".bin");
            Files.write(file.toPath(), image);

            // resumed: only the blocks after the headset's offset are sent
            headset.peer.otaImageSize = image.length;
            // With the 512-byte blocks seen in the offsets, 4096 to 5000 needs two requests: 4096,
            // and 4608, the last one carrying 5000 − 4608 = 392 bytes.
            headset.peer.otaResumeOffset = 4096;
            OtaManager.getInstance().startOta(device, file.getPath());
            // events.toString() is the failure message, so the events seen are shown if OnOtaEnd
            // never arrives.
            assertTrue(events.toString(), StandinHeadset.await(() -> last(events) instanceof OtaEvent.OnOtaEnd));
            assertEquals(Arrays.asList(4096, 4608), headset.peer.otaBlockOffsets);
            // Only the range from 4096 on is compared, because the bytes before the offset were
            // not sent in this transfer.
            assertArrayEquals(Arrays.copyOfRange(image, 4096, image.length), Arrays.copyOfRange(headset.peer.otaImage, 4096, image.length));
            assertArrayEquals(Arrays.copyOf(image, 16), headset.peer.otaHeader);
        }
    }

    /**
     * Returns null on an empty list, so await's condition can run safely before any event has
     * arrived.
     */
    private static OtaEvent last(List<OtaEvent> events) {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }
}
