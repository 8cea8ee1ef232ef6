/*
 * Encodes 16-bit PCM into MP3 through LameUtil on its own looper thread, writing frames to a file
 * stream if one was given and passing each frame to an optional listener. Short samples go
 * straight into a synchronized pending queue. Byte buffers are copied and posted to the handler,
 * which converts them to samples in native byte order, queues them and encodes one chunk. A stop
 * or error message drains the queue, flushes and closes the encoder and quits the looper; an error
 * also deletes the output file. start must run first, because it creates the handler that every
 * message-sending method uses.
 */
package com.xiaomi.xiaoailite.mp3recorder.encoder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.xiaoailite.mp3recorder.MP3Recorder;
import com.xiaomi.xiaoailite.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <div class="zh-CN">
 * MP3 编码工作者线程
 * </div>
 */
public class Mp3Encoder extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    private static final int MSG_ENCODE = 0;
    private static final int MSG_STOP = 0X01;
    private static final int MSG_ERROR = 0X02;

    private EncodeListener listener;
    /**
     * Synchronized because addTask(short[]) may run on a caller's thread while encodeNext removes
     * chunks on another thread.
     */
    private List<PcmChunk> pending = Collections.synchronizedList(new ArrayList<PcmChunk>());
    private FileOutputStream outputStream;
    private String outputPath;
    private byte[] mp3Buffer;

    private EncodeHandler handler;

    public Mp3Encoder(File file, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        outputStream = new FileOutputStream(file);
        outputPath = file.getAbsolutePath();
        // Sized as 7200 plus 2.5 bytes per unit of bufferSize; a bufferSize of 1024 gives 7200 +
        // 2560 = 9760 bytes, and the buffer is reused for every encode and flush.
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    /**
     * Without a file, outputStream and outputPath stay null, so encoded frames reach only the
     * listener.
     */
    public Mp3Encoder(int bufferSize, EncodeListener listener) {
        super("DataEncodeThread");
        this.listener = listener;
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    /**
     * Assembles up to two bytes into a short and returns -1 for null or longer input.
     * Little-endian order reads from the last byte, so {0x34, 0x12} gives 0x1234.
     */
    private short toShort(byte bRefArr[], boolean isBigEdian) {
        if (bRefArr == null) {
            return -1;
        }
        if (bRefArr.length > 2) {
            return -1;
        }
        short iOutcome = 0;
        byte bLoop;
        if (isBigEdian) {
            for (int i = 0; i < bRefArr.length; i++) {
                bLoop = bRefArr[i];
                iOutcome = (short) (iOutcome << 8);
                iOutcome |= (bLoop & 0xFF);
            }
        } else {
            for (int i = bRefArr.length - 1; i >= 0; i--) {
                bLoop = bRefArr[i];
                iOutcome = (short) (iOutcome << 8);
                iOutcome |= (bLoop & 0xFF);
            }
        }
        return iOutcome;
    }

    private void checkStarted() {
        if (handler == null) {
            throw new IllegalStateException();
        }
    }

    private void sendTask(ByteChunk chunk) {
        checkStarted();
        Message msg = handler.obtainMessage();
        msg.what = MSG_ENCODE;
        msg.obj = chunk;
        handler.sendMessage(msg);
    }

    private short[] toShortArray(byte[] src) {
        if (src == null || src.length == 0) return null;

        // An odd trailing byte is dropped, so 5 bytes give 2 samples.
        int count = src.length >> 1;// 除以2
        short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
            byte[] bt = new byte[2];
            for (int j = 0; j < 2; j++) {
                bt[j] = src[i * 2 + j];
            }
            short res = toSample(bt);
            dest[i] = res;
        }
        return dest;
    }

    /**
     * Encodes only the oldest pending chunk and returns its sample count, or 0 when the queue is
     * empty. The stop and error handlers loop until the queue is empty. The same array is passed
     * as both left and right input.
     */
    private int encodeNext() {
        if (pending.size() > 0) {
            PcmChunk chunk = pending.remove(0);
            short[] buffer = chunk.getData();
            int n = chunk.getReadSize();
            int encodedSize = LameUtil.encode(buffer, buffer, n, mp3Buffer);
            // A zero or negative result writes nothing. A failed write is only logged, and the
            // listener still receives the frame.
            if (encodedSize > 0) {
                try {
                    if (null != outputStream) {
                        outputStream.write(mp3Buffer, 0, encodedSize);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onEncoding(mp3Buffer, encodedSize);
                }
            }
            return n;
        }
        return 0;
    }

    private short toSample(byte[] bRefArr) {
        return toShort(bRefArr, isBigEndian());
    }

    /**
     * Emits the encoder's remaining frames. In finally it then signals completion, clears the
     * listener so a repeat call cannot signal twice, closes the stream and releases LameUtil.
     */
    private void flushAndClose() {
        int outputMp3buf = LameUtil.flush(mp3Buffer);
        try {
            if (outputMp3buf > 0) {
                if (null != outputStream) {
                    outputStream.write(mp3Buffer, 0, outputMp3buf);
                }
                if (listener != null) {
                    listener.onEncoding(mp3Buffer, outputMp3buf);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (listener != null) {
                listener.onEncodeComplete();
                listener = null;
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LameUtil.close();
        }
    }

    private boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    /**
     * Requires start. The bytes are copied at once, so the caller may reuse its buffer, and the
     * conversion to samples happens on the encoder thread.
     */
    public void addTask(byte[] data, int readSize) {
        sendTask(new ByteChunk(data, readSize));
    }

    /**
     * Only queues a copy; nothing is encoded until a periodic notification, the next byte task, or
     * a stop or error message drains the queue. This works before start because it does not touch
     * the handler.
     */
    public void addTask(short[] rawData, int readSize) {
        pending.add(new PcmChunk(rawData, readSize));
    }

    public Handler getHandler() {
        checkStarted();
        return handler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // Do nothing
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Encodes at most one chunk per notification, so the queue shrinks only as fast as
        // notifications arrive.
        encodeNext();
    }

    public void sendErrorMessage() {
        checkStarted();
        handler.sendEmptyMessage(MSG_ERROR);
    }

    public void sendStopMessage() {
        checkStarted();
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public synchronized void start() {
        super.start();
        handler = new EncodeHandler(getLooper(), this);
        if (listener != null) {
            listener.onEncodeStart();
        }
    }

    private static class ByteChunk {
        private byte[] data;
        private int length;

        public ByteChunk(byte[] data, int length) {
            // The length is clamped to 0..data.length. A 4096-byte array with length 5000 copies
            // 4096 bytes, and a negative length copies none, which the handler then ignores.
            this.data = data == null ? null : Arrays.copyOf(data, Math.max(0, Math.min(length, data.length)));
            this.length = length;
        }
    }

    private static class EncodeHandler extends Handler {

        private Mp3Encoder encoder;

        public EncodeHandler(Looper looper, Mp3Encoder encoder) {
            super(looper);
            this.encoder = encoder;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENCODE && msg.obj instanceof ByteChunk) {
                ByteChunk bytesChunk = (ByteChunk) msg.obj;
                short[] data = encoder.toShortArray(bytesChunk.data);
                if (data != null && data.length > 0) {
                    encoder.addTask(data, data.length);
                    encoder.encodeNext();
                }
            } else if (msg.what == MSG_STOP) {
                while (!encoder.pending.isEmpty()) {
                    encoder.encodeNext();
                }
                // Runs after draining, so queued chunks are encoded, but byte tasks still waiting
                // as messages are discarded without being encoded.
                removeCallbacksAndMessages(null);
                encoder.flushAndClose();
                getLooper().quit();
            } else if (msg.what == MSG_ERROR) {
                while (!encoder.pending.isEmpty()) {
                    encoder.encodeNext();
                }
                removeCallbacksAndMessages(null);
                encoder.flushAndClose();
                getLooper().quit();
                // 已经发生错误，删掉文件吧
                MP3Recorder.deleteFile(encoder.outputPath);
            }
        }
    }

    private static class PcmChunk {
        private short[] samples;
        private int readSize;

        public PcmChunk(short[] samples, int readSize) {
            // Cloned so the caller may reuse its array; a null array throws NullPointerException
            // here.
            this.samples = samples.clone();
            this.readSize = readSize;
        }

        public short[] getData() {
            return samples;
        }

        public int getReadSize() {
            return readSize;
        }
    }

    public interface EncodeListener {
        void onEncodeComplete();

        void onEncodeStart();

        /**
         * The buffer is the shared mp3Buffer, which the next encode or flush overwrites, so a
         * listener that keeps the data must copy the first size bytes.
         */
        void onEncoding(byte[] buffer, int size);
    }
}
