/*
 * Feeds audio received over Bluetooth into the recorder read loop. init creates a 200-slot queue
 * and subscribes an observer, which pushes each received chunk into the queue. read drains chunks
 * into the caller's buffer and keeps any part of a chunk that overflows the request in
 * remainingData for the next read. release empties the queue, drops the leftover, unsubscribes and
 * closes the debug audio file, so read must run only between init and release.
 */
package com.xiaomi.xiaoailite.ai.recorder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

final class StreamRecorder extends Recorder {
    private static final String LOG_DIR = "/log/voiceassist/bt_asr";
    private static final int POLL_TIMEOUT_MS = 100;
    private static final String TAG = "StreamRecorder";
    /**
     * Created only when the debug switch for saving Bluetooth audio is on at init; otherwise it
     * stays null.
     */
    private AudioFileSink audioSaver;
    /**
     * Filled by the Bluetooth observer and drained by read; it holds at most 200 chunks.
     */
    private ArrayBlockingQueue<byte[]> dataQueue;
    private BluetoothProxy.DataObserver dataObserver = new BluetoothProxy.DataObserver() {

        @Override // com.xiaomi.bluetooth.BluetoothProxy.DataObserver
        public void onReceived(byte[] data) {
            // offer drops the chunk silently when the queue already holds 200 entries, so a reader
            // that falls behind loses audio instead of blocking the Bluetooth callback.
            StreamRecorder.this.dataQueue.offer(data);
            Logger2.d(StreamRecorder.TAG, "onReceived: data.length = " + data.length + ", queue.size = " + StreamRecorder.this.dataQueue.size());
            if (DebugConfig.canSaveBtAudioToSdcard()) {
                StreamRecorder.this.audioSaver.handleNewAudio(data, data.length);
            }
        }
    };
    /**
     * Tail of the last chunk that did not fit into a read; the next read consumes it before
     * touching the queue.
     */
    private byte[] remainingData;

    StreamRecorder() {
    }

    @Override // com.xiaomi.xiaoailite.ai.recorder.Recorder
    public void init() {
        Logger2.d(TAG, "init");
        if (DebugConfig.canSaveBtAudioToSdcard()) {
            AudioFileSink audioFileSink = new AudioFileSink();
            audioFileSink.preStart(AudioFileSink.ROOT_DIR + "/log/voiceassist/bt_asr", 1);
            this.audioSaver = audioFileSink;
        }
        // The queue exists only from here on, so read or release before init would dereference
        // null.
        this.dataQueue = new ArrayBlockingQueue<>(200);
        // The observer is registered last, after the queue it writes to exists.
        BluetoothProxy.getInstance().addDataObserver(this.dataObserver);
    }

    @Override // com.xiaomi.xiaoailite.ai.recorder.Recorder
    public int read(byte[] audioData, int pos, int length, boolean wait) {
        int offset;
        Logger2.d(TAG, "read: pos = " + pos + ", length = " + length + ", wait = " + wait);
        int readSize = 0;
        byte[] pending = this.remainingData;
        if (pending == null || pending.length == 0) {
            offset = 0;
        } else {
            Logger2.d(TAG, "remaining size " + this.remainingData.length);
            byte[] leftover = this.remainingData;
            // A leftover that alone covers the request is split and the queue is not touched. For
            // example, 1000 leftover bytes and a length of 640 copy 640 bytes and keep 360.
            if (leftover.length >= length) {
                int aimLen = length;
                System.arraycopy(leftover, 0, audioData, pos, aimLen);
                int remainingSize = this.remainingData.length - aimLen;
                byte[] temp = new byte[remainingSize];
                System.arraycopy(this.remainingData, aimLen, temp, 0, remainingSize);
                this.remainingData = temp;
                return aimLen;
            }
            // A shorter leftover is copied whole, and the queue fills the rest starting at offset.
            offset = leftover.length;
            System.arraycopy(leftover, 0, audioData, pos, offset);
            this.remainingData = null;
        }
        long start = System.currentTimeMillis();
        // Wait for bluetooth data to arrive, giving up after 1.5 s
        while (this.dataQueue.isEmpty()) {
            // An interrupt ends the wait and returns only the bytes copied from the leftover.
            if (Thread.currentThread().isInterrupted()) {
                Logger2.e(TAG, "StreamRecorder interrupted");
                return offset;
            }
            try {
                // Checks every 20 ms. On timeout errorCode is set to 17 and the leftover count is
                // returned, which can be 0.
                Thread.sleep(20);
                if (System.currentTimeMillis() - start >= 1500) {
                    Logger2.e(TAG, "StreamRecorder timeout");
                    this.errorCode = 17;
                    return offset;
                }
            } catch (InterruptedException e) {
                Logger2.e(TAG, "StreamRecorder InterruptedException: " + e.toString());
                // Restores the interrupt flag cleared by the exception so that callers still see
                // it.
                Thread.currentThread().interrupt();
                return offset;
            }
        }
        Logger2.d(TAG, "read start from mQueue: size = " + this.dataQueue.size());
        if (offset != -1) {
            readSize = offset;
        }
        // wait chooses between polling up to 100 ms per chunk and taking only what is already
        // queued.
        if (wait) {
            return readBlocking(audioData, pos, length, readSize);
        }
        return readNonBlocking(audioData, pos, length, readSize);
    }

    @Override // com.xiaomi.xiaoailite.ai.recorder.Recorder
    public void release() {
        Logger2.d(TAG, "release: " + this);
        // Clearing the queue and dropping the leftover keep stale audio out of a later session.
        this.dataQueue.clear();
        this.remainingData = null;
        BluetoothProxy.getInstance().removeDataObserver(this.dataObserver);
        if (DebugConfig.canSaveBtAudioToSdcard()) {
            AudioFileSink audioFileSink = this.audioSaver;
            if (audioFileSink != null) {
                audioFileSink.endAudio();
                this.audioSaver = null;
            }
        }
    }

    @Override // com.xiaomi.xiaoailite.ai.recorder.Recorder
    public void startRecording() {
        Logger2.d(TAG, "startRecording");
    }

    /**
     * Keeps polling until length bytes are collected or a poll waits 100 ms with nothing. readSize
     * enters as the count already copied from the leftover, and every write goes to pos plus
     * readSize. For example, a length of 640, readSize 200 and a 600-byte chunk copy 440 bytes and
     * keep 160 in remainingData.
     */
    private int readBlocking(byte[] audioData, int pos, int length, int readSize) {
        int remainingSize = 0;
        try {
            while (readSize < length) {
                byte[] data = this.dataQueue.poll(100, TimeUnit.MILLISECONDS);
                // A 100 ms gap ends the read early with a short count.
                if (data == null) {
                    Logger2.d(TAG, "wait too long!!!");
                    break;
                } else if (data != null) {
                    Logger2.d(TAG, "data length " + data.length);
                    // A chunk that exactly fills the request takes the else branch and leaves an
                    // empty remainingData, which the next read treats as no leftover.
                    if (data.length + readSize < length) {
                        System.arraycopy(data, 0, audioData, pos + readSize, data.length);
                        readSize += data.length;
                    } else {
                        System.arraycopy(data, 0, audioData, pos + readSize, length - readSize);
                        remainingSize = (data.length + readSize) - length;
                        this.remainingData = new byte[remainingSize];
                        // Keep the unread tail of the chunk for the next read
                        System.arraycopy(data, length - readSize, this.remainingData, 0, remainingSize);
                        readSize = length;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return readSize;
        }
        Logger2.d(TAG, "read end: read size = " + readSize + ", queue size " + this.dataQueue.size() + ", remainingSize size " + remainingSize);
        return readSize;
    }

    /**
     * Uses the same splitting as readBlocking but drains only chunks already in the queue, so it
     * can return fewer bytes than requested without waiting.
     */
    private int readNonBlocking(byte[] audioData, int pos, int length, int readSize) {
        int remainingSize = 0;
        while (readSize < length && this.dataQueue.size() > 0) {
            byte[] data = this.dataQueue.poll();
            Logger2.d(TAG, "data length " + data.length);
            if (data == null) {
                continue;
            } else if (data.length + readSize >= length) {
                System.arraycopy(data, 0, audioData, pos + readSize, length - readSize);
                remainingSize = (data.length + readSize) - length;
                this.remainingData = new byte[remainingSize];
                // Keep the unread tail of the chunk for the next read
                System.arraycopy(data, length - readSize, this.remainingData, 0, remainingSize);
                readSize = length;
            } else {
                System.arraycopy(data, 0, audioData, pos + readSize, data.length);
                readSize += data.length;
            }
        }
        Logger2.d(TAG, "read end: read size = " + readSize + ", queue size " + this.dataQueue.size() + ", remainingSize size " + remainingSize);
        return readSize;
    }
}
