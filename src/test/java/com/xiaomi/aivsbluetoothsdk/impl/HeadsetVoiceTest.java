/*
 * Encodes a generated tone to Opus, streams it from a HeadsetPeer through a connected engine and
 * checks the PCM the engine reports. tone and rms are static helpers; the test checks the encoded
 * size, answers the peer's opcode 208 command, and waits for the peer to hold one response before
 * sending any data packet.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.voice.CodecManager;
import com.xiaomi.aivsbluetoothsdk.voice.OpusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import standin.headset.HeadsetPeer;

/**
 * Headset voice: the device starts speech, the app accepts, the Opus stream arrives as data
 * packets and comes out of the engine as PCM.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetVoiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One second of a 440 Hz tone, 16 kHz mono 16-bit little-endian. */
    public static byte[] tone() {
        // 16000 samples of 2 bytes each make 32000 bytes; amplitude 8000 keeps every sample well
        // within the 16-bit range.
        ByteBuffer pcm = ByteBuffer.allocate(32000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 16000; i++) {
            pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0)));
        }
        return pcm.array();
    }

    public static double rms(byte[] pcm) {
        ByteBuffer buffer = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        // n counts 16-bit samples; an empty array gives 0/0, so the result is NaN.
        int n = pcm.length / 2;
        for (int i = 0; i < n; i++) {
            double v = buffer.getShort();
            sum += v * v;
        }
        return Math.sqrt(sum / n);
    }

    @Test
    public void opusVoiceStreamIsDecodedToPcm() throws Exception {
        File pcm = folder.newFile("tone.pcm");
        File opus = folder.newFile("tone.opus");
        Files.write(pcm.toPath(), tone());
        assertEquals(0, new OpusManager(new CodecManager()).encodeFile(pcm.getPath(), opus.getPath()));
        byte[] frames = Files.readAllBytes(opus.toPath());
        // The encoder output must be exactly 2000 bytes, written as 50 × 40.
        assertEquals(50 * 40, frames.length);

        HeadsetRig rig = new HeadsetRig();
        HeadsetPeer peer = new HeadsetPeer(HeadsetRig.EDR, HeadsetRig.BLE);
        BluetoothDeviceExt ext = rig.connect(peer);

        peer.sendCommand(208, null, true);
        assertTrue(HeadsetRig.await(() -> !rig.events.deviceCommands.isEmpty()));
        CommandBase start = rig.events.deviceCommands.get(0);
        assertEquals(208, start.getOpCode());
        // Status 0 is set on the received command itself before it is sent back as the response.
        start.setStatus(0);
        rig.engine.sendCmdResponse(ext, start);
        // The result is not asserted; the wait only lets the response reach the peer before data
        // starts.
        HeadsetRig.await(() -> peer.responses.size() == 1);

        // 2000 / 200 gives 10 packets; since 2000 is a multiple of 200, no slice runs past the
        // end.
        for (int pos = 0; pos < frames.length; pos += 200) {
            peer.sendData(208, Arrays.copyOfRange(frames, pos, pos + 200));
        }
        // 32000 bytes is the tone's original size, so the wait ends once one second of PCM has
        // come out.
        assertTrue(HeadsetRig.await(() -> rig.events.voice.stream().mapToInt(b -> b.length).sum() == 32000));
        ByteBuffer decoded = ByteBuffer.allocate(32000);
        rig.events.voice.forEach(decoded::put);
        // A sine of amplitude 8000 has RMS about 8000 / √2 ≈ 5657, so the 2000 threshold allows
        // codec loss yet fails on silence.
        assertTrue(rms(decoded.array()) > 2000);
    }
}
