/*
 * A process-wide singleton that preloads 14 raw sounds into one SoundPool per StreamType and then
 * plays them by index. The 14 sounds are the two recording cues plus three wake-up variants for
 * each of four voice tones. load must run first; until it succeeds, startTone and
 * startVoiceWakeupTone do nothing. Each play stops the stream recorded in previousStreamId and
 * stores the new stream id there, so this one field links consecutive calls. startVoiceWakeupTone
 * hands off to CustomAnswerHelper when a custom tone is due. Otherwise it randomly picks one of
 * the three variants for the current tone and plays it on the system stream.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.customtone.CustomAnswerHelper;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.HashMap;
import java.util.Random;

public class SoundPoolHelper {

    public static final int SOUND_RECORD_START = 0;
    public static final int SOUND_RECORD_OVER = 1;
    private static final String TAG = "SoundPoolHelper";
    /**
     * Each index is the position of its resource in SOUND_RES_IDS, counting on from 2; for
     * example, MOLI_00 is 5 and QINGCONG_02 is 13. Adding a sound means keeping this chain and the
     * array order in step.
     */
    private static final int SOUND_MITANG_00_INDEX = SOUND_RECORD_OVER + 1;
    private static final int SOUND_MITANG_01_INDEX = SOUND_MITANG_00_INDEX + 1;
    private static final int SOUND_MITANG_02_INDEX = SOUND_MITANG_01_INDEX + 1;
    private static final int SOUND_MOLI_00_INDEX = SOUND_MITANG_02_INDEX + 1;
    private static final int SOUND_MOLI_01_INDEX = SOUND_MOLI_00_INDEX + 1;
    private static final int SOUND_MOLI_02_INDEX = SOUND_MOLI_01_INDEX + 1;
    private static final int SOUND_PAOFU_00_INDEX = SOUND_MOLI_02_INDEX + 1;
    private static final int SOUND_PAOFU_01_INDEX = SOUND_PAOFU_00_INDEX + 1;
    private static final int SOUND_PAOFU_02_INDEX = SOUND_PAOFU_01_INDEX + 1;
    private static final int SOUND_QINGCONG_00_INDEX = SOUND_PAOFU_02_INDEX + 1;
    private static final int SOUND_QINGCONG_01_INDEX = SOUND_QINGCONG_00_INDEX + 1;
    private static final int SOUND_QINGCONG_02_INDEX = SOUND_QINGCONG_01_INDEX + 1;
    private static final int LOAD_PRIORITY = 1;
    /**
     * The order here must match the index constants above, because load looks up resources by
     * those indices.
     */
    private static final int[] SOUND_RES_IDS = new int[]{
            R.raw.record_start,
            R.raw.record_over,
            R.raw.voice_trigger_mitang_00,
            R.raw.voice_trigger_mitang_01,
            R.raw.voice_trigger_mitang_02,
            R.raw.voice_trigger_moli_00,
            R.raw.voice_trigger_moli_01,
            R.raw.voice_trigger_moli_02,
            R.raw.voice_trigger_paofu_00,
            R.raw.voice_trigger_paofu_01,
            R.raw.voice_trigger_paofu_02,
            R.raw.voice_trigger_qingcong_00,
            R.raw.voice_trigger_qingcong_01,
            R.raw.voice_trigger_qingcong_02,
    };

    /**
     * The holder class is loaded, and INSTANCE created, only on the first getDefault call; JVM
     * class initialisation makes that creation happen exactly once.
     */
    private static class SingletonHolder {
        private static final SoundPoolHelper INSTANCE = new SoundPoolHelper();
    }

    private SoundPoolHelper() {
    }

    public static SoundPoolHelper getDefault() {
        return SingletonHolder.INSTANCE;
    }

    // 是否已经加载提示音资源
    private boolean loaded = false;
    // 不同音频流对应的播放器
    private final HashMap<StreamType, SoundPool> soundPools = new HashMap<>();
    // 播放器内对应每个 soundId
    private final SparseIntArray soundIds = new SparseIntArray();
    /**
     * Stream id from the last play call; 0 means nothing to stop, which is also what
     * SoundPool.play returns when it fails.
     */
    private int previousStreamId;

    // 加载音效资源
    public void load(Context context) {
        Logger2.d(TAG, "load start: mLoaded = "+ loaded);
        // Repeated calls are cheap once loading has succeeded; only a successful pass sets loaded.
        if (loaded) {
            //已经加载资源则直接返回
            return;
        }
        // Builds pools in the enum's declared order: SCO, then RCSP, then SYSTEM.
        for (int i = 0; i < StreamType.values().length; i++) {
            SoundPool soundPool = null;
            StreamType streamType = StreamType.values()[i];
            try {
                // Used as the pool's maximum stream count, so each pool plays at most one sound at
                // a time.
                int priority = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
                    soundPoolBuilder.setMaxStreams(priority);
                    final AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder();
                    // SCO pools play on the voice-call stream, RCSP pools are given the raw stream
                    // type value written here, and the system pool uses the music stream.
                    if (streamType == StreamType.STREAM_BLUETOOTH_SCO) {
                        audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_VOICE_CALL);
                    } else if (streamType == StreamType.STREAM_BLUETOOTH_FROM_RCSP) {
                        audioAttrBuilder.setLegacyStreamType(-2147483648);
                    } else {
                        audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                    }
                    soundPoolBuilder.setAudioAttributes(audioAttrBuilder.build());
                    soundPool = soundPoolBuilder.build();
                } else {
                    // Before Lollipop, the legacy constructor applies the same stream mapping as
                    // the builder branch above.
                    if (streamType == StreamType.STREAM_BLUETOOTH_SCO) {
                        soundPool = new SoundPool(priority, AudioManager.STREAM_VOICE_CALL, 5);
                    } else if (streamType == StreamType.STREAM_BLUETOOTH_FROM_RCSP) {
                        soundPool = new SoundPool(priority, -2147483648, 5);
                    } else {
                        soundPool = new SoundPool(priority, AudioManager.STREAM_MUSIC, 5);
                    }

                }
            } catch (Throwable e) {
                // Returns without setting loaded, so a later load call starts again from the first
                // stream type; pools finished in earlier passes stay in soundPools.
                Logger2.e(TAG, "build SoundPool fail." + e.toString());
                return;
            }
            // 加载音频资源
            soundIds.put(SOUND_RECORD_START, soundPool.load(context, SOUND_RES_IDS[SOUND_RECORD_START], LOAD_PRIORITY));
            soundIds.put(SOUND_RECORD_OVER, soundPool.load(context, SOUND_RES_IDS[SOUND_RECORD_OVER], LOAD_PRIORITY));

            soundIds.put(SOUND_MITANG_00_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_MITANG_00_INDEX], LOAD_PRIORITY));
            soundIds.put(SOUND_MITANG_01_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_MITANG_01_INDEX], LOAD_PRIORITY));
            soundIds.put(SOUND_MITANG_02_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_MITANG_02_INDEX], LOAD_PRIORITY));

            soundIds.put(SOUND_MOLI_00_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_MOLI_00_INDEX], LOAD_PRIORITY));
            soundIds.put(SOUND_MOLI_01_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_MOLI_01_INDEX], LOAD_PRIORITY));
            soundIds.put(SOUND_MOLI_02_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_MOLI_02_INDEX], LOAD_PRIORITY));

            soundIds.put(SOUND_PAOFU_00_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_PAOFU_00_INDEX], LOAD_PRIORITY));
            soundIds.put(SOUND_PAOFU_01_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_PAOFU_01_INDEX], LOAD_PRIORITY));
            soundIds.put(SOUND_PAOFU_02_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_PAOFU_02_INDEX], LOAD_PRIORITY));

            soundIds.put(SOUND_QINGCONG_00_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_QINGCONG_00_INDEX], LOAD_PRIORITY));
            soundIds.put(SOUND_QINGCONG_01_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_QINGCONG_01_INDEX], LOAD_PRIORITY));
            soundIds.put(SOUND_QINGCONG_02_INDEX, soundPool.load(context, SOUND_RES_IDS[SOUND_QINGCONG_02_INDEX], LOAD_PRIORITY));
            // A pool is registered only after all 14 of its sounds have been queued.
            soundPools.put(streamType, soundPool);
        }
        loaded = true;
        Logger2.d(TAG, "load Success");
    }


    public void startTone(final int toneId, final StreamType streamType) {
        Logger2.d(TAG,
                "startTone: type = " + toneId + ", mPreviousStreamId = " + previousStreamId);
        // Silently ignored until load has succeeded.
        if (!loaded) {
            return;
        }
        if (soundPools.size() > 0) {
            // A stream type whose pool was never built, for example after a failed load, plays
            // nothing.
            final SoundPool soundPool = soundPools.get(streamType);
            if (soundPool == null) {
                return;
            }

            // 停止播放上一个声音
            if (previousStreamId != 0) {
                // Ends the previous sound in this pool so wake-up and recording cues do not
                // overlap.
                soundPool.stop(previousStreamId);
            }

            // 播放当前 soundId
            int soundId = soundIds.get(toneId);
            // Plays at full left and right volume, priority 0, with no looping (loop 0), at normal
            // rate.
            int streamId = soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            Logger2.d(TAG,
                    "startTone: current soundId = " + soundId + ", current streamId = " + streamId);
            previousStreamId = streamId;
        }
    }

    public void startVoiceWakeupTone() {
        // A custom answer tone, when one is due, takes the place of the built-in wake-up sounds
        // entirely.
        if (CustomAnswerHelper.INSTANCE.needStartCustomTone()) {
            CustomAnswerHelper.INSTANCE.startCustomTone();
        } else {
            Random random = new Random();
            // Picks 0, 1 or 2, choosing which of the three recorded variants to play.
            int type = random.nextInt(3);
            ToneHelper toneHelper = ToneHelper.getInstance();
            boolean istoneMoli = toneHelper.isCurrentMoLi();
            boolean istonePaofu = toneHelper.isCurrentPaoFu();
            boolean istoneQincong = toneHelper.isCurrentQingCong();
            // Tone flags are checked in the order MoLi, PaoFu, QingCong, with MiTang as the
            // fallback. Example: type 1 with PaoFu current gives SOUND_PAOFU_01_INDEX = 9, which
            // is voice_trigger_paofu_01.
            int index = 0;
            switch (type) {
                case 0:
                    if (istoneMoli) {
                        index = SOUND_MOLI_00_INDEX;
                    } else if (istonePaofu) {
                        index = SOUND_PAOFU_00_INDEX;
                    } else if (istoneQincong) {
                        index = SOUND_QINGCONG_00_INDEX;
                    } else {
                        index = SOUND_MITANG_00_INDEX;
                    }
                    break;
                case 1:
                    if (istoneMoli) {
                        index = SOUND_MOLI_01_INDEX;
                    } else if (istonePaofu) {
                        index = SOUND_PAOFU_01_INDEX;
                    } else if (istoneQincong) {
                        index = SOUND_QINGCONG_01_INDEX;
                    } else {
                        index = SOUND_MITANG_01_INDEX;
                    }
                    break;
                case 2:
                    if (istoneMoli) {
                        index = SOUND_MOLI_02_INDEX;
                    } else if (istonePaofu) {
                        index = SOUND_PAOFU_02_INDEX;
                    } else if (istoneQincong) {
                        index = SOUND_QINGCONG_02_INDEX;
                    } else {
                        index = SOUND_MITANG_02_INDEX;
                    }
                    break;
            }

            // Wake-up tones always go to the pool for the ordinary system stream.
            startTone(index, StreamType.STREAM_SYSTEM);
        }
    }

    /**
     * The order of these values decides the order in which load builds the pools.
     */
    public enum StreamType {
        STREAM_BLUETOOTH_SCO,
        STREAM_BLUETOOTH_FROM_RCSP,
        // 正常系统声音播放
        STREAM_SYSTEM
    }
}
