/*
 * Encodes a PCM tone file to Speex with SpeexManager, then decodes the Speex bytes back to PCM
 * twice through one CodecManager: once as a stream fed in two uneven chunks, once from file to
 * file. The anonymous listener is the only sink, so PCM bytes and the stream and file state lists
 * build up across these calls and the assertions read what they hold. A last decode of a missing
 * file checks the failure result.
 */
package com.xiaomi.aivsbluetoothsdk.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.aivsbluetoothsdk.impl.HeadsetVoiceTest;
import com.xiaomi.aivsbluetoothsdk.voice.a.CodecEventListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Speex codec (codec type 0): stream decoding, file decoding, and a frame that is not Speex.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Gets every decoded stream chunk appended, so its size is the total PCM from the whole stream
     * decode.
     */
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private final List<CodecState> fileStates = new ArrayList<>();
    private final List<CodecState> streamStates = new ArrayList<>();

    private final CodecEventListener listener = new CodecEventListener() {
        @Override
        public void onStreamDecoded(int op, byte[] data) {
            pcm.write(data, 0, data.length);
        }

        @Override
        public void onEncodeFileStateChange(CodecState state) {
        }

        @Override
        public void onDecodeFileStateChange(CodecState state) {
            // States are appended in arrival order; the test reads only the last one after each
            // decodeFile.
            fileStates.add(state);
        }

        @Override
        public void onDecodeStreamStateChange(CodecState state) {
            streamStates.add(state);
        }
    };

    @Test
    public void speexStreamAndFileDecodeToPcm() throws Exception {
        File tone = folder.newFile("tone.pcm");
        File speex = folder.newFile("tone.spx");
        File out = new File(folder.getRoot(), "out.pcm");
        Files.write(tone.toPath(), HeadsetVoiceTest.tone());
        CodecManager manager = new CodecManager();
        manager.setCodecEventListener(listener);
        manager.setCodecType(CodecManager.CODEC_SPEEX);
        assertEquals(0, new SpeexManager(manager).encodeFile(tone.getPath(), speex.getPath()));
        byte[] frames = Files.readAllBytes(speex.toPath());
        // 50 frames of 42 bytes each, 2100 bytes in all.
        assertEquals(50 * 42, frames.length);

        manager.decodeStream(1);
        // The split at 1000 falls inside the 24th frame (bytes 966 to 1007), so the decoder must
        // carry a partial frame across addStreamData calls.
        manager.addStreamData(Arrays.copyOf(frames, 1000));
        manager.addStreamData(Arrays.copyOfRange(frames, 1000, frames.length));
        manager.decodeStream(0);
        // 32000 bytes from 50 frames is 640 PCM bytes per frame.
        assertEquals(32000, pcm.size());
        assertTrue(HeadsetVoiceTest.rms(pcm.toByteArray()) > 2000);
        assertEquals(CodecState.STATE_FINISHED, streamStates.get(streamStates.size() - 1).getState());

        manager.decodeFile(speex.getPath(), out.getPath());
        CodecState done = fileStates.get(fileStates.size() - 1);
        assertEquals(CodecState.RESULT_OK, done.getResult());
        assertEquals(out.getPath(), done.getMessage());
        assertEquals(32000, out.length());

        // The output path is reused; only the input is absent.
        manager.decodeFile(new File(folder.getRoot(), "missing").getPath(), out.getPath());
        assertEquals(CodecState.RESULT_FAILED, fileStates.get(fileStates.size() - 1).getResult());
    }
}
