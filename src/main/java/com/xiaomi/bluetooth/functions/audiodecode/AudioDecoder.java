/*
 * Decodes the first audio track of a media file to raw PCM with MediaCodec and hands each chunk to
 * a listener. The constructor opens the file and configures and starts the decoder, and startAsync
 * runs the feed-and-drain loop on a pooled thread. Each pass queues one extractor sample and
 * drains any ready output. At the end of the samples, an end-of-stream buffer is queued and output
 * is drained until the decoder flags the end. The extractor and codec are released when the run
 * ends, whatever the outcome.
 */
package com.xiaomi.bluetooth.functions.audiodecode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.xiaomi.bluetooth.log.LogManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioDecoder {

    private static final String TAG = "AudioDecoder";


    private MediaExtractor extractor;
    private MediaCodec codec;
    private MediaFormat format;
    /**
     * Each instance owns its own cached pool, and startAsync submits to it.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public AudioDecoder(String url) {
        initDecoder(url);
    }

    private void release(){
        LogManager.d(TAG, "release");
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    /**
     * The listener gets the track format first, then each PCM chunk in output order. Input
     * dequeues block with no limit, and each output dequeue waits up to 10000 µs (10 ms).
     */
    private void decodeToPcm(DecodeListener listener){
        if (listener != null) {
            listener.onDecodeStart(format);
        }
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            // 获取可用的inputBuffer -1代表一直等待，0表示不需要等待 马上返回
            int inputIndex = codec.dequeueInputBuffer(-1);
            LogManager.d(TAG, "decodeAudioToPcm: inputIndex = " + inputIndex);
            if (inputIndex < 0) {
                LogManager.w(TAG, "decodeAudioToPcm: inputIndex < 0");
                return;
            }
            //获取相应的inputBuffer
            ByteBuffer buffer = inputBuffers[inputIndex];
            ((Buffer) buffer).clear();
            // 该方法读取一部分样本数据到bytebuffer
            int sampleSize = extractor.readSampleData(buffer, 0);
            LogManager.d(TAG, "decodeAudioToPcm: sampleSize = " + sampleSize);
            // A negative size means no samples remain, so the end-of-stream path reuses this input
            // buffer, which is already dequeued.
            if (sampleSize < 0) {
                LogManager.w(TAG, "decodeAudioToPcm: sampleSize < 0");
                finishDecode(inputIndex, outputBuffers, bufferInfo, listener);
                return;
            }
            // 把数据塞入解码器进行解码
            codec.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
            LogManager.d(TAG, "decodeAudioToPcm: first outputIndex = " + outputIndex);
            // Draining stops at the first negative code, whether a timeout or an INFO_ value.
            // Output left behind is collected on later passes or in finishDecode.
            while (outputIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputIndex];
                // The bytes are copied out before releaseOutputBuffer hands the buffer back to the
                // codec.
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                ((Buffer) outputBuffer).clear();
                putPcmData(outData, listener);
                codec.releaseOutputBuffer(outputIndex, false);
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                LogManager.d(TAG, "decodeAudioToPcm: next outputIndex = " + outputIndex);
            }
            // 如果已经到了末尾，跳出while循环
            if (!extractor.advance()) {
                break;
            }
        }
        // After advance reports no more samples, one more input buffer is dequeued to carry the
        // end-of-stream flag.
        int eosIndex = codec.dequeueInputBuffer(-1);
        if (eosIndex >= 0) {
            finishDecode(eosIndex, outputBuffers, bufferInfo, listener);
        }
    }

    /**
     * Queues an empty input carrying BUFFER_FLAG_END_OF_STREAM, then drains until an output buffer
     * carries that flag; empty buffers are released without a callback. Timeouts and format
     * changes just retry, and a buffers-changed code refreshes the local array.
     */
    private void finishDecode(int inputIndex, ByteBuffer[] outputBuffers,
            MediaCodec.BufferInfo bufferInfo, DecodeListener listener) {
        codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        while (true) {
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            } else if (outputIndex >= 0) {
                if (bufferInfo.size > 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffer.get(outData);
                    ((Buffer) outputBuffer).clear();
                    putPcmData(outData, listener);
                }
                codec.releaseOutputBuffer(outputIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void initDecoder(String filePath) {
        LogManager.d(TAG, "initMediaDecode: path = " + filePath);
        // An empty path throws out of the constructor. Any other setup failure is logged and
        // leaves codec null.
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("path is invalid");
        }

        try {
            // 初始化extractor
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);

            // 解析音频文件
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // 获取音频轨道
                if (mime.startsWith("audio")) {
                    this.format = format;
                    extractor.selectTrack(i);
                    LogManager.d(TAG, "initMediaDecode: mime = " + mime + ", format = " + format);
                    // 创建解码器
                    codec = MediaCodec.createDecoderByType(mime);
                    // 配置codec
                    codec.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (Exception e) {
            LogManager.e(TAG, "initMediaDecode exception: " + e.toString());
            if (codec != null) {
                codec.release();
                codec = null;
            }
        }

        // codec is null when no audio track was found or setup failed. The decode call then throws
        // on it, and startAsync catches that.
        if (codec == null) {
            LogManager.w(TAG, "initMediaDecode mMediaCodec is null.");
            return;
        }
        codec.start();
    }

    private void putPcmData(byte[] pcmChunk, DecodeListener listener) {
        LogManager.d(TAG, "putPCMData");
        if (listener != null) {
            listener.onDecoding(pcmChunk);
        }
    }


    /**
     * release and onDecodeComplete run in finally, so the listener hears completion even after an
     * exception, and the codec is freed on the decode thread.
     */
    public void startAsync(final DecodeListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeToPcm(listener);
                } catch (Exception e) {
                    LogManager.e(TAG, "startAsync exception: " + e.toString());
                } finally {
                    release();
                    if (listener != null) {
                        listener.onDecodeComplete();
                    }
                }
            }
        });
    }

    /**
     * All three callbacks run on the executor thread, not on the caller's thread.
     */
    public interface DecodeListener {
        void onDecodeStart(MediaFormat format);

        void onDecoding(byte[] pcmChunk);

        void onDecodeComplete();
    }

}
