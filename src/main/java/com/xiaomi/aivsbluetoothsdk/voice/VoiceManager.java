/*
 * Routes a Bluetooth device's voice chunks either into live stream decoding or into an encoded
 * file that is decoded once recording ends, and reports results to the device state manager.
 * Start, end and cancel opcodes in parseVoiceCmd pick the device and codec type and switch the
 * active path, and onVoiceDataReceive then feeds each chunk to that path. Codec work is posted to
 * a main-looper Handler, so starts, stops and file decodes run one at a time in posting order.
 * Codec callbacks arrive through codecSDKEventListener, which reposts file results and errors to
 * the same Handler. The streamState field is shared by the Handler, the callbacks and the data
 * path, and it gates which work is accepted.
 */
package com.xiaomi.aivsbluetoothsdk.voice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothEngineImpl;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.FileUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.aivsbluetoothsdk.voice.a.CodecEventListener;
import com.xiaomi.aivsbluetoothsdk.voice.a.VoiceEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class VoiceManager {
    /**
     * In MSG_DECODE_STREAM, arg1 carries op 1 to start the stream and 0 to stop it.
     */
    private static final int MSG_DECODE_STREAM = 0x1A0B; // 6667
    private static final int MSG_DECODE_FILE = 0x1A08; // 6664
    private static final int MSG_HANDLER_ERROR = 0x1A0A; // 6666
    private static final int MSG_START_ASR = 0x1A09; // 6665
    /**
     * These names are joined to the app's audio directory by the constructor, giving outFilePath
     * for decoded PCM and outEncodePath for the raw recorded bytes.
     */
    private static final String PCM_DATA = "origin_audio.pcm";
    private static final String ENCODE_DATA = "encode_audio.data";
    private static final String DIR_AUDIO = "audio";
    private static final String KEY_IN_FILE = "in_file";
    private static final String KEY_OUT_FILE = "out_file";
    /**
     * Static and volatile, so it is shared by every VoiceManager and replaced by each new one.
     * mOwnCodecManager keeps this instance's own manager, so finalize releases only that one and
     * clears the shared field only if it still points there.
     */
    private static volatile CodecManager mCodecManager;
    private CodecManager mOwnCodecManager;
    private String TAG = VoiceManager.class.getSimpleName();
    private Handler handler;
    private SaveFileThread mSaveFile;
    private String outFilePath;
    private String outEncodePath;
    /**
     * outputWay 0 records to a file and decodes it at the end, while 1 decodes live. inputWay must
     * be 1, which the start opcode sets, before any voice data is used.
     */
    private InputWay mInputWay;
    private volatile int streamState = 0; // 0未开始 ，1正在处理， 2处理结束
    /**
     * Set by the last start opcode, and every listener callback reports against it. While it is
     * null, outputs are only logged.
     */
    private BluetoothDeviceExt mCurrentRecviceVoiceDevice;
    private BluetoothEngineImpl mEngineImpl;

    public VoiceManager(BluetoothEngineImpl engineImpl) {
        // Running on the main looper puts every codec start, stop and file decode on one thread,
        // in the order they were posted.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    XLog.d(TAG, " handleMessage is " + msg.what);
                    switch (msg.what) {
                        case MSG_DECODE_FILE:
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String outFilePath = bundle.getString(KEY_OUT_FILE);
                                String inFilePath = bundle.getString(KEY_IN_FILE);
                                if (mCodecManager != null) {
                                    // A file decode is refused while streamState is 1, so it
                                    // cannot overlap a running stream or file decode. It then
                                    // stays 1 until the codec reports state 2.
                                    if (streamState != 1 && !TextUtils.isEmpty(inFilePath) && !TextUtils.isEmpty(outFilePath)) {
                                        XLog.i(TAG, " decodeFile start --> ");
                                        streamState = 1;
                                        mCodecManager.decodeFile(inFilePath, outFilePath);
                                    }
                                }
                            }
                            break;
                        case MSG_HANDLER_ERROR:
                            int errorType = msg.arg1;
                            String errorMsg = (String) msg.obj;
                            if (mICodecEventListener != null) {
                                // The 5 is passed through unchanged, arg1 becomes the error type
                                // and obj becomes the message.
                                mICodecEventListener.onDecodeError(mCurrentRecviceVoiceDevice, new BaseError(5, errorType, errorMsg));
                            }
                            break;
                        case MSG_START_ASR:
                            String pcmFilePath = (String) msg.obj;
                            // Output is reported only if the decoded PCM file actually exists.
                            if (FileUtil.checkFileExist(pcmFilePath)) {
                                if (mICodecEventListener != null) {
                                    mICodecEventListener.onDecodeFileOutput(mCurrentRecviceVoiceDevice, pcmFilePath);
                                }
                            }
                            break;
                        case MSG_DECODE_STREAM:
                            if (mCodecManager == null) {
                                XLog.e(TAG, "CodecManager not init.");
                                return false;
                            }
                            int op = msg.arg1;
                            XLog.d(TAG, "handle decode stream msg." + "op:" + op);
                            // streamState is set before the codec starts, so chunks that arrive
                            // afterwards are accepted by addDecodeStreamData. Chunks that arrive
                            // before this message is handled are dropped.
                            if (op == 1) {
                                streamState = 1;
                                mCodecManager.decodeStream(1);
                            } else {
                                // op 0 resets streamState first, so incoming chunks are dropped
                                // from here on. The main-looper thread then pauses for 80 ms,
                                // which delays any start queued behind it.
                                streamState = 0;
                                mCodecManager.decodeStream(0);
                                SystemClock.sleep(80);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for this plain Handler.
                return false;
            }
        });

        this.mEngineImpl = engineImpl;
        this.mInputWay = new InputWay();
        // A true rcsp.debug_voice_file value selects the record-then-decode-file path (0), and
        // false selects live stream decoding (1).
        this.mInputWay.setOutputWay(engineImpl.getConfig().getBoolean("rcsp.debug_voice_file") ? 0 : 1);

        // codecSDKEventListener is a field initializer and Java runs those before the constructor
        // body, so it is already non-null here.
        mCodecManager = new CodecManager();
        mOwnCodecManager = mCodecManager;
        mCodecManager.setCodecEventListener(codecSDKEventListener);

        // The file names are fixed, so each new recording replaces the previous encoded and PCM
        // files in this directory.
        String audioDirPath = FileUtil.splicingFilePath(CommonUtil.getMainContext().getApplicationContext().getPackageName(), DIR_AUDIO, null, null);
        this.outEncodePath = audioDirPath + "/" + ENCODE_DATA;
        this.outFilePath = audioDirPath + "/" + PCM_DATA;
    }

    /**
     * 解码数据流回调
     */
    private CodecEventListener codecSDKEventListener = new CodecEventListener() {
        @Override
        public void onStreamDecoded(int op, byte[] data) {
            // Only positive op values forward decoded PCM, and any other op is dropped here.
            if (op > 0 && mICodecEventListener != null) {
                mICodecEventListener.onDecodeStreamOutput(mCurrentRecviceVoiceDevice, data);
            }
        }

        @Override
        public void onEncodeFileStateChange(CodecState codec) {
            XLog.w(TAG, "onEncodeFileStateChange: " + codec);
            if (mICodecEventListener != null) {
                mICodecEventListener.onDecodeStatus(mCurrentRecviceVoiceDevice, codec.getState());
            }
        }

        @Override
        public void onDecodeFileStateChange(CodecState codec) {
            if (codec != null) {
                int mState = codec.getState();
                if (mICodecEventListener != null) {
                    mICodecEventListener.onDecodeStatus(mCurrentRecviceVoiceDevice, mState);
                }
                // State 2 is the finished state, and streamState follows it so that a new file or
                // stream decode may start. Result 0 means success, with the codec message holding
                // the PCM path.
                if (2 == mState) {
                    streamState = 2;
                    if (codec.getResult() == 0) {
                        String pcmPath = codec.getMessage();
                        XLog.e(TAG, "path : " + pcmPath);
                        if (handler == null) return;
                        // Posted so that the existence check and the output report both run on the
                        // main looper.
                        handler.sendMessage(handler.obtainMessage(MSG_START_ASR, pcmPath));
                    } else {
                        XLog.e(TAG, "onDecodeFileStateChange : 解码失败.");
                        if (handler == null)
                            return;
                        handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, codec.getErrorCode(), 0, codec.getMessage()));
                    }
                }
            }
        }

        @Override
        public void onDecodeStreamStateChange(CodecState codec) {
            if (codec != null) {
                int mState = codec.getState();
                if (mICodecEventListener != null) {
                    mICodecEventListener.onDecodeStatus(mCurrentRecviceVoiceDevice, mState);
                }
                // Every state other than 1 is copied into streamState; for example 2 stops stream
                // chunks from being accepted. A result of 1 is treated as failure and posted as an
                // error.
                if (mState != 1) {
                    streamState = mState;
                    if (codec.getResult() == 1 && handler != null) {
                        XLog.e(TAG, "decode stream failed");
                        handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, codec.getErrorCode(), 0, codec.getMessage()));
                    }
                }
            }
        }
    };

    /**
     * Default sink for codec results: it logs, and when the device is known it forwards PCM bytes
     * or the decoded file path to the device state manager.
     */
    private VoiceEventListener mICodecEventListener = new VoiceEventListener() {
        @Override
        public void onDecodeStatus(BluetoothDeviceExt ext, int stateDecode) {
            if (ext != null) {
                XLog.i(TAG, "Device:" + ext.getName() + " decodeStatus:" + stateDecode);
            } else {
                XLog.w(TAG, "Device: null  decodeStatus:" + stateDecode);
            }
        }

        @Override
        public void onDecodeError(BluetoothDeviceExt ext, BaseError error) {
            if (ext != null) {
                XLog.i(TAG, "Device:" + ext.getName() + " onDecodeError:" + error);
            } else {
                XLog.w(TAG, "Device: null onDecodeError:" + error);
            }
        }

        @Override
        public void onDecodeFileOutput(BluetoothDeviceExt ext, String path) {
            if (ext != null) {
                XLog.i(TAG, "Device:" + ext.getName() + " path:" + path);
                // Sends the bytes of the path string, not the audio contents.
                mEngineImpl.getDeviceStateManager().notifyDeviceVoiceData(ext, path.getBytes());
            } else {
                XLog.w(TAG, "Device: null  path:" + path);
            }
        }

        @Override
        public void onDecodeStreamOutput(BluetoothDeviceExt ext, byte[] pcmData) {
            if (ext != null) {
                XLog.i(TAG, "Device:" + ext.getName() + " onDecodeStreamOutput:" + pcmData.length);
                mEngineImpl.getDeviceStateManager().notifyDeviceVoiceData(ext, pcmData);
            } else {
                XLog.w(TAG, "Device: null  onDecodeStreamOutput:" + pcmData.length);
            }
        }
    };

    /**
     * Stop is queued before start, so the Handler first resets the codec with op 0 and then starts
     * it with op 1. On the file path any running recorder is cancelled first, so startFileThread
     * always creates a fresh one.
     */
    private void onStartInput(InputWay InputWay) {
        if (InputWay.getInputWay() == 1) {
            if (InputWay.getOutputWay() == 0) {
                cancelSaveFile();
                startFileThread();
            } else if (InputWay.getOutputWay() == 1) {
                stopDecodeStream();
                startDecodeStream();
            }
        }
    }

    /**
     * Ending the file path lets the recorder thread write its data and then request a decode,
     * while ending the stream path only queues a stop.
     */
    private void onEndInput(InputWay InputWay) {
        if (InputWay.getInputWay() == 1) {
            if (InputWay.getOutputWay() == 0) {
                stopSaveFile();
            } else if (InputWay.getOutputWay() == 1) {
                stopDecodeStream();
            }
        }
    }

    /**
     * Only packets with status 0 whose type is not 1 are handled. Opcode 208 starts speech, 209
     * ends it, and 210 is handled as an end. deviceInfo is dereferenced for 208, so it must be
     * non-null then.
     */
    public void parseVoiceCmd(BluetoothDeviceInfo deviceInfo, BasePacket packet) {
        if (packet == null) {
            return;
        }
        if (packet.getType() != 1 && packet.getStatus() == 0) {
            switch (packet.getOpCode()) {
                case 208:
                    XLog.w(TAG, "start speech." +
                            "CodecType:" + deviceInfo.getCodecType());
                    mInputWay.setInputWay(1);
                    mCodecManager.setCodecType(deviceInfo.getCodecType());
                    mCurrentRecviceVoiceDevice = deviceInfo.getDeviceExt();
                    onStartInput(mInputWay);
                    break;
                case 209:
                    XLog.w(TAG, "end speech.");
                    onEndInput(mInputWay);
                    break;
                case 210:
                    XLog.w(TAG, "cancel speech. not support.replace with end input");
                    onEndInput(mInputWay);
                    break;
                default:
                    return;
            }
        }
    }

    private void addDecodeStreamData(byte[] data) {
        XLog.d(TAG, " addDecodeStreamData decoding status :" + streamState);
        // Chunks are dropped unless a stream decode is in progress.
        if (streamState == 1) {
            mCodecManager.addStreamData(data);
        }
    }

    /**
     * Cancelling discards queued audio without writing or decoding it. The thread reference is
     * cleared only if that thread was still running.
     */
    private void cancelSaveFile() {
        if (mSaveFile != null && mSaveFile.running) {
            mSaveFile.cancel();
            mSaveFile = null;
        }
    }

    private void saveFile(byte[] data) {
        if (mSaveFile != null && mSaveFile.running) {
            mSaveFile.enqueue(data);
        }
    }

    private boolean isSaveFile() {
        return mSaveFile != null && mSaveFile.running;
    }

    /**
     * Finishing lets the thread write the queued bytes and request a file decode before it exits.
     */
    private void stopSaveFile() {
        XLog.w(TAG, "-stopSaveFile-");
        if (mSaveFile != null) {
            mSaveFile.finish();
            mSaveFile = null;
        }
    }

    /**
     * 开始写入音频文件的数据
     */
    private void startFileThread() {
        startFileThread(outEncodePath, outFilePath);
    }

    /**
     * A new recorder is made unless one is running and not cancelled. In that case the existing
     * thread keeps its original paths and the new ones are ignored.
     */
    private void startFileThread(String encodeFilePath, String outFilePath) {
        if (mSaveFile == null) {
            mSaveFile = new SaveFileThread(encodeFilePath, outFilePath);
            mSaveFile.start();
        } else if (mSaveFile.running) {
            if (mSaveFile.cancelled) {
                mSaveFile = new SaveFileThread(encodeFilePath, outFilePath);
                mSaveFile.start();
            }
        } else {
            mSaveFile = new SaveFileThread(encodeFilePath, outFilePath);
            mSaveFile.start();
        }
    }

    /**
     * Posts the request so the decode runs on the main looper, where it is skipped if streamState
     * is 1.
     */
    private void decodeFile(String encodeFilePath, String outFilePath) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_DECODE_FILE;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_IN_FILE, encodeFilePath);
            bundle.putString(KEY_OUT_FILE, outFilePath);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * 开始推送数据流
     */
    private void startDecodeStream() {
        if (handler != null) {
            boolean isSendSuccess = handler.sendMessage(handler.obtainMessage(MSG_DECODE_STREAM, 1, 0));
            XLog.i(TAG, "  sendMessage startDecodeStream ret:" + isSendSuccess);
        }
    }

    /**
     * 停止解码
     */
    private void stopDecodeStream() {
        if (handler != null) {
            boolean isSendSuccess = handler.sendMessage(handler.obtainMessage(MSG_DECODE_STREAM, 0, 0));
            XLog.d(TAG, " sendMessage stopDecodeStream ret:" + isSendSuccess);
        }
    }

    /**
     * Stops recording and streaming, releases this instance's codec manager, then drops pending
     * Handler messages.
     */
    @Override
    protected void finalize() throws Throwable {
        stopSaveFile();
        stopDecodeStream();
        if (mOwnCodecManager != null) {
            mOwnCodecManager.release();
            if (mCodecManager == mOwnCodecManager) {
                mCodecManager = null;
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finalize();
    }

    /**
     * 处理语音数据包
     */
    public void onVoiceDataReceive(byte[] value) {
        XLog.d(TAG, "-onVoiceDataReceive- input way : " + mInputWay.getInputWay());
        // A chunk is used only after a start opcode set inputWay to 1. It is then queued to the
        // recorder while the recorder runs, or handed to the stream decoder.
        if (mInputWay.getInputWay() == 1) {
            if (mInputWay.getOutputWay() == 0) {
                if (isSaveFile()) {
                    saveFile(value);
                }
            } else if (mInputWay.getOutputWay() == 1) {
                addDecodeStreamData(value);
            }
        }
    }

    public String getOutFilePath() {
        return outFilePath;
    }

    /**
     * 设置指定文件路径位置并开始写入数据
     */
    public void setOutFilePath(String filePath) {
        // Empty or unchanged paths are ignored. Otherwise the current recorder is finished, so it
        // still decodes into its own older path, and a new recorder starts for the new path.
        if (!TextUtils.isEmpty(filePath)) {
            if (!filePath.equals(outFilePath)) {
                outFilePath = filePath;
                stopSaveFile();
                startFileThread(outEncodePath, outFilePath);
            }
        }
    }

    public String getOutEncodePath() {
        return outEncodePath;
    }

    public InputWay getInputWay() {
        return mInputWay;
    }

    /**
     * Recorder for the file path. Callers enqueue chunks from their own thread, and once finish is
     * called the thread writes everything queued to encodePath in order and asks for a decode into
     * pcmPath.
     */
    private class SaveFileThread extends Thread {
        private LinkedBlockingQueue<byte[]> queue;
        private long bytesWritten;
        private String encodePath;
        private String pcmPath;
        /**
         * running goes false on finish and cancelled goes true on cancel. Both are volatile so the
         * waiting loop in run sees the change.
         */
        private volatile boolean running;
        private volatile boolean cancelled;

        SaveFileThread(String encodePath, String pcmPath) {
            super("SaveFile");
            this.encodePath = encodePath;
            this.pcmPath = pcmPath;
        }

        /**
         * The queue and flags are set before the thread starts, so a running recorder always has a
         * queue for enqueue to use.
         */
        @Override
        public synchronized void start() {
            queue = new LinkedBlockingQueue<>();
            running = true;
            cancelled = false;
            bytesWritten = 0;
            super.start();
        }

        @Override
        public void run() {
            super.run();
            XLog.w(TAG, "saveFile Thread start");
            // Removes the encoded file left by a previous recording before any new data is
            // written.
            if (FileUtil.checkFileExist(encodePath)) {
                FileUtil.deleteFile(new File(encodePath));
            }
            // Spins until cancel or finish, and cancel wins if both are set. On finish an existing
            // PCM file is deleted, so only this recording's decode can produce it.
            while (true) {
                if (cancelled) {
                    clearQueue();
                    break;
                }
                if (!running) {
                    if (FileUtil.checkFileExist(pcmPath)) {
                        FileUtil.deleteFile(new File(pcmPath));
                    }
                    break;
                }
            }
            XLog.i(TAG, "save file end, file size = " + bytesWritten);
            // bytesWritten sums the queued chunk sizes, e.g. chunks of 40 and 60 bytes give 100,
            // so any queued data triggers the write. A cancel has already reset it to 0.
            if (bytesWritten > 0) {
                FileOutputStream fos = null;
                boolean writeFailed = false;
                try {
                    // If opening throws FileNotFoundException, fos stays null and the finally
                    // block posts error 60929 instead of decoding.
                    fos = new FileOutputStream(encodePath);
                    while (!queue.isEmpty()) {
                        byte[] bytes = queue.poll();
                        if (bytes != null) {
                            fos.write(bytes);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    XLog.e(TAG, "SaveFile Failed File:" + encodePath + " NotFound ", e);
                } catch (IOException e) {
                    e.printStackTrace();
                    writeFailed = true;
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, e.hashCode(), 0, e.getMessage()));
                    }
                    XLog.e(TAG, "SaveFile IOException", e);
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                            // Decoding is requested only after the writes, flush and close succeed.
                            if (!writeFailed) {
                                decodeFile(encodePath, pcmPath);
                            }
                        } else {
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, 60929, 0, "outputStream is null."));
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, e.hashCode(), 0, e.getMessage()));
                        }
                        XLog.e(TAG, "SaveFile IOException", e);
                    }
                }
            } else if (!cancelled && !running && handler != null) {
                // Finishing with nothing queued reports an error, while a cancel ends silently.
                handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, 61167, 0, "save file is null."));
            }
            clearQueue();
            XLog.w(TAG, "saveFile Thread exit");
        }

        private synchronized void finish() {
            running = false;
        }

        private synchronized void cancel() {
            cancelled = true;
        }

        /**
         * The queue is unbounded, so put never waits for space. bytesWritten grows only for chunks
         * that were actually queued.
         */
        private void enqueue(byte[] bytes) {
            boolean offerSuccessed = false;
            if (bytes != null) {
                try {
                    queue.put(bytes);
                    offerSuccessed = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    XLog.e(TAG, "SaveFile mQueue error", e);
                }
                if (offerSuccessed) {
                    bytesWritten += bytes.length;
                }
            }
        }

        /**
         * Resetting bytesWritten to 0 keeps a cancelled recording from being written.
         */
        private void clearQueue() {
            if (queue != null) {
                queue.clear();
            }
            bytesWritten = 0;
        }

    }

}
