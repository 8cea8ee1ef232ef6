package com.xiaomi.xiaoailite.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.xiaomi.xiaoailite.mp3recorder.encoder.Mp3Encoder;
import com.xiaomi.xiaoailite.mp3recorder.util.LameUtil;
import com.xiaomi.xiaoailite.mp3recorder.util.PcmFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The MP3 recorder of the recording screens: 16-bit mono PCM from the microphone goes to the MP3
 * encoder thread, its loudness feeds the volume the wave view draws, and every waveSpeed-th sample
 * is kept in the screen's wave list (at most maxSize of them). deleteFile removes a partly written
 * recording after an encoding error.
 */
public class MP3Recorder extends VolumeCalculator {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final PcmFormat PCM_FORMAT = PcmFormat.PCM_16BIT;
    /** Samples between two encoder notifications, 10 ms at 16 kHz. */
    private static final int FRAME_COUNT = 160;
    private static final int LAME_QUALITY = 7;
    private static final int LAME_BITRATE = 32;
    /** Loudness (RMS) drawn at full height. */
    private static final int MAX_VOLUME = 2000;

    private final File recordFile;
    private AudioRecord audioRecord;
    private Mp3Encoder encoder;
    private short[] pcmBuffer;
    private int bufferSize;
    private ArrayList<Short> dataList;
    private int maxSize;
    private int waveSpeed = 300;
    private volatile boolean recording;
    private volatile boolean pause;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }

    /** Opens the microphone and starts recording on a worker thread; a second call does nothing. */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        initAudioRecorder();
        try {
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            audioRecord.release();
            audioRecord = null;
            encoder.sendStopMessage();
            throw e;
        }
        recording = true;
        new Thread("MP3Recorder") {
            @Override
            public void run() {
                while (recording) {
                    int readSize = audioRecord.read(pcmBuffer, 0, bufferSize);
                    if (readSize <= 0 || pause) {
                        continue;
                    }
                    encoder.addTask(pcmBuffer, readSize);
                    computeVolume(pcmBuffer, readSize);
                    collectWave(pcmBuffer, readSize);
                }
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                encoder.sendStopMessage();
            }
        }.start();
    }

    private void initAudioRecorder() throws IOException {
        int bytesPerFrame = PCM_FORMAT.getBytesPerFrame();
        int frameSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, PCM_FORMAT.getAudioFormat())
                / bytesPerFrame;
        // A whole number of notification periods fits in the buffer.
        if (frameSize % FRAME_COUNT != 0) {
            frameSize += FRAME_COUNT - frameSize % FRAME_COUNT;
        }
        bufferSize = Math.max(frameSize, FRAME_COUNT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
                PCM_FORMAT.getAudioFormat(), bufferSize * bytesPerFrame);
        pcmBuffer = new short[bufferSize];
        LameUtil.init(SAMPLE_RATE, 1, SAMPLE_RATE, LAME_BITRATE, LAME_QUALITY);
        encoder = new Mp3Encoder(recordFile, bufferSize);
        encoder.start();
        audioRecord.setRecordPositionUpdateListener(encoder, encoder.getHandler());
        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
    }

    private void collectWave(short[] data, int readSize) {
        ArrayList<Short> list = dataList;
        if (list == null) {
            return;
        }
        synchronized (list) {
            for (int i = 0; i < readSize; i += waveSpeed) {
                list.add(data[i]);
            }
            while (list.size() > maxSize) {
                list.remove(0);
            }
        }
    }

    /**
     * Stops recording and returns once the encoder has written what is left and closed the file
     * and LAME, so the file is whole and the next recording starts on a closed encoder.
     */
    public void stop() {
        pause = false;
        if (recording) {
            recording = false;
            try {
                encoder.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPause() {
        return pause;
    }

    /** While paused the microphone stays open and its samples are dropped. */
    public void setPause(boolean pause) {
        this.pause = pause;
    }

    /** Keeps one sample of every waveSpeed in the wave list. */
    public void setWaveSpeed(int waveSpeed) {
        if (waveSpeed > 0) {
            this.waveSpeed = waveSpeed;
        }
    }

    /** The wave view's sample list (null detaches it) and the number of samples it keeps. */
    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    /** The loudness of the last samples, at most {@link #getMaxVolume()}. */
    public int getVolume() {
        return Math.min(volume, MAX_VOLUME);
    }

    @Override
    protected int getRealVolume() {
        return volume;
    }
}
