/*
 * Decides when to speak voice announcements for connected Bluetooth devices: low-battery warnings
 * and once-a-day morning and evening scene queries. Power reports enter through onPowerChange,
 * which compares each reading with the last one held in small per-address LRU caches and announces
 * only when the value falls into the 18–20 or 3–5 band; a hit asks TtsManager for audio, and
 * ttsCallback plays the returned URL. Connect and toggle calls fill the in-memory am/pm address
 * sets and register a minute-tick receiver that schedules a delayed timer during hour 7 or hour
 * 20. The play methods then check the active device and a per-day stamp in NamedDataStore, so a
 * scene is not repeated on the same date. Per-device settings live in the "device_info_data" and
 * "device_statues_data" stores, and deleteDevice clears them.
 */
package com.xiaomi.bluetooth.functions.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.media.VoiceBroadcastPlayer;
import com.xiaomi.bluetooth.functions.tts.borrow.TtsManager;
import com.xiaomi.bluetooth.functions.tts.borrow.TtsPipeline;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.nlp.NlpManager;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.NetworkUtils2;
import com.xiaomi.bluetooth.util.TimerUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton built lazily through InstanceHolder; all caches, address sets and the
 * receiver flag are shared by every caller.
 */
public class VoiceBroadcastManager {
    /**
     * Returned by the update methods to report the state a toggle has just produced.
     */
    public static final int ENABLED = 100;
    public static final int DISABLED = 110;
    private static final String TAG = "VoiceBroadCastManager";
    /**
     * Results of the canTts methods: LEVEL_20 and LEVEL_5 request an announcement, and
     * LEVEL_NORMAL means stay silent.
     */
    private static final int LEVEL_20 = 1;
    private static final int LEVEL_5 = 2;
    private static final int LEVEL_NORMAL = 3;
    /**
     * Inclusive bounds; a reading from 18 to 20 counts as the 20 band and one from 3 to 5 counts
     * as the 5 band.
     */
    private static final int[] LOW_POWER_20_RANGE = {18, 20};
    private static final int[] LOW_POWER_5_RANGE = {3, 5};

    /**
     * Last single reading per EDR address, holding at most three addresses; an evicted address is
     * treated as having no history.
     */
    private LruCache<String, Integer> lastPowerCache = new LruCache<>(3);

    /**
     * Last chosen-side reading per address for three-value power reports, with the same eviction
     * rule as lastPowerCache.
     */
    private LruCache<String, LowPowerCacheValue> powerRangeCache = new LruCache<>(3);

    /**
     * Guards against registering or unregistering timeTickReceiver twice.
     */
    private volatile boolean receiverRegistered;

    /**
     * Each returned URL gets a fresh player, and playback starts only if setPlayInfo accepts the
     * URL; errors are only logged.
     */
    private TtsPipeline.TtsReceiveListener ttsCallback = new TtsPipeline.TtsReceiveListener() {
        @Override
        public void onError(String errMsg) {
            LogManager.d(TAG, "onError : errMsg = " + errMsg);
        }

        @Override
        public void onTtsReceived(String url) {
            LogManager.d(TAG, "onTtsReceived : url = " + url);
            VoiceBroadcastPlayer player = new VoiceBroadcastPlayer();
            if (player.setPlayInfo(url)) {
                player.startPlay();
            }
        }
    };

    /**
     * ACTION_TIME_TICK arrives once a minute, and passing false limits scheduling to the exact
     * start hour of each scene.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_TIME_TICK, intent.getAction())) {
                scheduleIntelligentSceneAm(false);
                scheduleIntelligentScenePm(false);
            }
        }
    };

    /**
     * Holds the most recent timer from either scene; a new schedule overwrites it, and
     * deviceDisconnect cancels whatever it holds.
     */
    private Disposable timerDisposable;

    /**
     * In-memory address sets; only amDevices and pmDevices decide whether the receiver stays
     * registered, while onPowerChange reads the persisted remind list instead.
     */
    private HashSet<String> lowPowerDevices = new HashSet<>();
    private HashSet<String> pmDevices = new HashSet<>();
    private HashSet<String> amDevices = new HashSet<>();

    private VoiceBroadcastManager() {
    }

    private static class InstanceHolder {
        private static final VoiceBroadcastManager INSTANCE = new VoiceBroadcastManager();
    }


    public static VoiceBroadcastManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The cache is read before it is overwritten, so each result compares the new reading with the
     * previous one. Example: cache 25, reading 19 gives LEVEL_20; the next reading 18 sees the
     * cached 19 already in the band and gives LEVEL_NORMAL; a later reading 5 against the cached
     * 18 gives LEVEL_5. Above the bands the cache is only seeded when empty and is never
     * refreshed.
     */
    private int canTtsSinglePower(String address, int currentPower) {
        boolean isLowPower20 = currentPower >= LOW_POWER_20_RANGE[0] && currentPower <= LOW_POWER_20_RANGE[1];
        boolean isLowPower5 = currentPower >= LOW_POWER_5_RANGE[0] && currentPower <= LOW_POWER_5_RANGE[1];
        boolean isLowPower = isLowPower20 || isLowPower5;
        if (!isLowPower) {
            if (lastPowerCache.get(address) == null) {
                lastPowerCache.put(address, currentPower);
            }
            return LEVEL_NORMAL;
        } else {
            Integer cache = lastPowerCache.get(address);
            LogManager.d(TAG, "canTtsLowPower : cache = " + cache + " , value = " + currentPower);
            lastPowerCache.put(address, currentPower);
            // With no earlier reading, a first value inside a band is announced at once.
            if (cache == null) {
                return isLowPower20 ? LEVEL_20 : LEVEL_5;
            }

            // only announce while the power is dropping
            int sub = currentPower - cache;
            // An equal or higher reading stays silent, so charging or a repeated report never
            // triggers speech.
            if (sub >= 0) {
                return LEVEL_NORMAL;
            }

            // already announced for this range
            if (isLowPower20 && cache >= LOW_POWER_20_RANGE[0] && cache <= LOW_POWER_20_RANGE[1]) {
                return LEVEL_NORMAL;
            }

            if (isLowPower5 && cache >= LOW_POWER_5_RANGE[0] && cache <= LOW_POWER_5_RANGE[1]) {
                return LEVEL_NORMAL;
            }
            return isLowPower20 ? LEVEL_20 : LEVEL_5;
        }
    }

    /**
     * Maps a reading to its band; the ranges do not overlap, and everything else, including 6–17,
     * values above 20 and negatives, is LEVEL_NORMAL.
     */
    private int getPowerLevel(int currentPower) {
        boolean isLowPower20 = currentPower >= LOW_POWER_20_RANGE[0] && currentPower <= LOW_POWER_20_RANGE[1];
        if (isLowPower20) {
            return LEVEL_20;
        }

        boolean isLowPower5 = currentPower >= LOW_POWER_5_RANGE[0] && currentPower <= LOW_POWER_5_RANGE[1];
        if (isLowPower5) {
            return LEVEL_5;
        }
        return LEVEL_NORMAL;
    }

    /**
     * Applies the single-reading rules to the side that is in a band. While both sides are normal,
     * the cache is only seeded and never refreshed.
     */
    private int canTtsRangePower(String address, int leftPower, int rightPower) {
        int leftLevel = getPowerLevel(leftPower);
        int rightLevel = getPowerLevel(rightPower);
        if (leftLevel == LEVEL_NORMAL && rightLevel == LEVEL_NORMAL) {
            if (powerRangeCache.get(address) == null) {
                powerRangeCache.put(address, new LowPowerCacheValue(leftPower, rightPower));
            }
            return LEVEL_NORMAL;
        } else {
            LowPowerCacheValue cache = powerRangeCache.get(address);
            // pick the side in a low power range, or the lower one if both are
            boolean isLeft;
            // If only one side is low, that side is chosen; if both are low, the lower one is
            // chosen, with ties going to left. Example: left 4 and right 19 choose left; left 30
            // and right 19 choose right.
            if (rightLevel == LEVEL_NORMAL || leftLevel == LEVEL_NORMAL) {
                isLeft = leftLevel != LEVEL_NORMAL;
            } else {
                isLeft = leftPower <= rightPower;
            }

            // Both fields store the chosen side's value, so the next comparison reads the same
            // number whichever side it picks. Example: stored (19,19), then left 30 and right 4
            // choose right, compare 4 with 19, and return LEVEL_5.
            LowPowerCacheValue currentValue = new LowPowerCacheValue(isLeft ? leftPower : rightPower, isLeft ? leftPower : rightPower);
            LogManager.d(TAG, "canTtsLowPower : cache = " + cache + " , currentValue = " + currentValue);
            powerRangeCache.put(address, currentValue);
            int currentLevel = isLeft ? leftLevel : rightLevel;
            // With no history for this address, the band of the chosen side is announced directly.
            if (cache == null) {
                return currentLevel;
            }

            int currentPower = isLeft ? leftPower : rightPower;
            int cacheCurrentValue = isLeft ? cache.getLeft() : cache.getRight();

            int sub = currentPower - cacheCurrentValue;
            if (sub >= 0) {
                return LEVEL_NORMAL;
            }

            // Silent when the stored value already lay in the band now being reported, just as in
            // canTtsSinglePower.
            if (currentLevel == LEVEL_20 && cacheCurrentValue >= LOW_POWER_20_RANGE[0] && cacheCurrentValue <= LOW_POWER_20_RANGE[1]) {
                return LEVEL_NORMAL;
            }

            if (currentLevel == LEVEL_5 && cacheCurrentValue >= LOW_POWER_5_RANGE[0] && cacheCurrentValue <= LOW_POWER_5_RANGE[1]) {
                return LEVEL_NORMAL;
            }
            return currentLevel;
        }
    }

    /**
     * Flips the persisted morning flag. Enabling adds the address, makes sure the receiver is
     * registered and schedules with checkTime true, so enabling any time from 7:00 to 9:59 can
     * play that day. Disabling only drops the address, so later timers find it absent and play
     * nothing for it.
     */
    public void updateIntelligentSceneAmStatues(String address) {
        String key = BluetoothUtils.createIntelligentSceneAmKey(address);
        boolean prevStatues = NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
        NamedDataStore.getInstance("device_info_data").put(key, !prevStatues);
        if (!prevStatues) {
            amDevices.add(address);
            registerTimeTickReceiver();
            scheduleIntelligentSceneAm(true);
        } else {
            amDevices.remove(address);
        }
    }

    /**
     * Evening counterpart of updateIntelligentSceneAmStatues, using the pm key, pmDevices and the
     * 20:00–22:59 window.
     */
    public void updateIntelligentScenePmStatues(String address) {
        String key = BluetoothUtils.createIntelligentScenePmKey(address);
        boolean prevStatues = NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
        NamedDataStore.getInstance("device_info_data").put(key, !prevStatues);
        if (!prevStatues) {
            pmDevices.add(address);
            registerTimeTickReceiver();
            scheduleIntelligentScenePm(true);
        } else {
            pmDevices.remove(address);
        }
    }

    /**
     * Registers only while at least one scene set is non-empty, using the application context. The
     * flag is set before registerReceiver runs.
     */
    private void registerTimeTickReceiver() {
        boolean register = ObjectUtils.isNotEmpty(amDevices) || ObjectUtils.isNotEmpty(pmDevices);
        if (register && !receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            LogManager.d(TAG, " startSpeakingTimeDevice : register");
            Utils.getApp().registerReceiver(timeTickReceiver, intentFilter);
        }
    }

    /**
     * Returns without scheduling when there is no network. With checkTime true, any hour from 20
     * to 22 qualifies, and the delay is 5 seconds when no broadcast is playing or 20 when one is.
     * With checkTime false, only hour 20 qualifies and the delay is a fixed 20 seconds. Because
     * ticks repeat every minute of hour 20, a timer is scheduled each minute, and the date stamp
     * in playPmVoice lets only the first one speak.
     */
    private void scheduleIntelligentScenePm(boolean checkTime) {
        if (!NetworkUtils2.isNetworkAvailable(Utils.getApp())) {
            LogManager.d(TAG, "needToneIntelligentScenePmVoice : network is disconnect");
            return;
        }
        LogManager.d(TAG, "needToneIntelligentScenePmVoice");
        if (!ObjectUtils.isEmpty(pmDevices)) {
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (checkTime && (currentHour >= 20) && (currentHour < 23)) {
                int time = 20;
                if (!VoiceBroadcastPlayer.isPlayingVoiceBroadCast()) {
                    time = 5;
                }
                timerDisposable = TimerUtils.timer(time, TimeUnit.SECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // After playing, the timer cancels whatever timerDisposable refers to at
                        // that moment.
                        playPmVoice();
                        TimerUtils.cancelTimer(timerDisposable);
                    }
                });
            } else if (!checkTime && currentHour == 20) {
                timerDisposable = TimerUtils.timer(20, TimeUnit.SECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        playPmVoice();
                        TimerUtils.cancelTimer(timerDisposable);
                    }
                });
            }
        } else {
            LogManager.d(TAG, "needToneIntelligentScenePmVoice : set is empty");
        }
    }

    /**
     * Unregisters only when both scene sets are empty and a registration is recorded.
     */
    private void unregisterTimeTickReceiver() {
        boolean unRegister = ObjectUtils.isEmpty(amDevices) && ObjectUtils.isEmpty(pmDevices);
        if (unRegister && receiverRegistered) {
            receiverRegistered = false;
            LogManager.d(TAG, " stopSpeakingTimeDevice : unregister");
            Utils.getApp().unregisterReceiver(timeTickReceiver);
        }
    }

    /**
     * Morning counterpart of scheduleIntelligentScenePm: any hour from 7 to 9 when checkTime is
     * true, and only hour 7 when it is called from the minute tick.
     */
    private void scheduleIntelligentSceneAm(boolean checkTime) {
        if (!NetworkUtils2.isNetworkAvailable(Utils.getApp())) {
            LogManager.d(TAG, "needToneIntelligentSceneAmVoice : network is disconnect");
            return;
        }
        LogManager.d(TAG, "needToneIntelligentSceneAmVoice");
        if (!ObjectUtils.isEmpty(amDevices)) {
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (checkTime && (currentHour >= 7) && (currentHour < 10)) {
                int time = 20;
                if (!VoiceBroadcastPlayer.isPlayingVoiceBroadCast()) {
                    time = 5;
                }
                timerDisposable = TimerUtils.timer(time, TimeUnit.SECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        playAmVoice();
                        TimerUtils.cancelTimer(timerDisposable);
                    }
                });
            } else if (!checkTime && currentHour == 7) {
                timerDisposable = TimerUtils.timer(20, TimeUnit.SECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        playAmVoice();
                        TimerUtils.cancelTimer(timerDisposable);
                    }
                });
            }
        } else {
            LogManager.d(TAG, "needToneIntelligentSceneAmVoice : set is empty");
        }
    }

    /**
     * Plays only if the currently active device is in amDevices, checked by getAddress, while the
     * daily stamp is keyed by getEdrAddress. The stamp is a yyyy-MM-dd string; if it equals today,
     * nothing plays. Otherwise it is written before the query is sent, so a failed query still
     * uses up the day.
     */
    private void playAmVoice() {
        BluetoothDeviceExt activeDevice = BluetoothProxy.getInstance().getActiveDevice4AllVersion();
        if (activeDevice != null && amDevices.contains(activeDevice.getAddress())) {
            String current = TimeUtils.date2String(Calendar.getInstance().getTime(), "yyyy-MM-dd");
            String lastVoiceTime = NamedDataStore.getInstance("device_info_data").
                    getString(BluetoothUtils.createIntelligentSceneAmLastVoiceKey(activeDevice.getEdrAddress()));
            LogManager.d(TAG, "playAmVoice : time = " + current);
            LogManager.d(TAG, "playAmVoice : lastTime = " + lastVoiceTime);
            if (TextUtils.equals(current, lastVoiceTime)) {
                LogManager.d(TAG, "playAmVoice : time is voice");
                return;
            }
            NamedDataStore.getInstance("device_info_data").
                    put(BluetoothUtils.createIntelligentSceneAmLastVoiceKey(activeDevice.getEdrAddress()), current);
            String text = "早安";
            LogManager.d(TAG, "早安");
            // Only the query text differs between the two branches: when CommonUtils.isXiaoLite()
            // is true, a different text is sent.
            if (CommonUtils.isXiaoLite()) {
                text = "早间智能场景lite";
                NlpManager.getInstance().nlpQuery(text);
            } else {
                NlpManager.getInstance().nlpQuery(text);
            }
            // The report identifies the device by vendor and product id plus the EDR address,
            // tagged "morning".
            ReportV3.reportIntelligentScenePlay(BluetoothUtils.createVidPidHex(activeDevice.getVendorID(), activeDevice.getProductID()), activeDevice.getEdrAddress(), "morning");
        } else {
            LogManager.d(TAG, "playAmVoice : active Device not connect device");
        }
    }

    /**
     * Evening counterpart of playAmVoice, with its own daily stamp key and the "night" report tag.
     */
    private void playPmVoice() {
        BluetoothDeviceExt activeDevice = BluetoothProxy.getInstance().getActiveDevice4AllVersion();
        if (activeDevice != null && pmDevices.contains(activeDevice.getAddress())) {
            String current = TimeUtils.date2String(Calendar.getInstance().getTime(), "yyyy-MM-dd");
            String lastVoiceTime = NamedDataStore.getInstance("device_info_data").
                    getString(BluetoothUtils.createIntelligentScenePmLastVoiceKey(activeDevice.getEdrAddress()));
            LogManager.d(TAG, "playPmVoice : time = " + current);
            LogManager.d(TAG, "playPmVoice : lastTime = " + lastVoiceTime);
            if (TextUtils.equals(current, lastVoiceTime)) {
                LogManager.d(TAG, "playPmVoice : time is voice");
                return;
            }
            NamedDataStore.getInstance("device_info_data").
                    put(BluetoothUtils.createIntelligentScenePmLastVoiceKey(activeDevice.getEdrAddress()), current);
            String text = "晚安";
            LogManager.d(TAG, "晚安");
            if (CommonUtils.isXiaoLite()) {
                text = "晚间智能场景lite";
                NlpManager.getInstance().nlpQuery(text);
            } else {
                NlpManager.getInstance().nlpQuery(text);
            }
            ReportV3.reportIntelligentScenePlay(BluetoothUtils.createVidPidHex(activeDevice.getVendorID(), activeDevice.getProductID()), activeDevice.getEdrAddress(), "night");
        } else {
            LogManager.d(TAG, "playPmVoice : active Device not connect device");
        }
    }

    /**
     * An address with no stored flag reads as disabled.
     */
    public boolean getIntelligentSceneAmStatues(String id) {
        String key = BluetoothUtils.createIntelligentSceneAmKey(id);
        return NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
    }

    public boolean getIntelligentScenePmStatues(String id) {
        String key = BluetoothUtils.createIntelligentScenePmKey(id);
        return NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
    }

    /**
     * Scans the model info for group 900 and lets the first function 9002 entry that has a guide
     * description decide. Entries with a null description are skipped, and no match means false.
     */
    public boolean deviceNeedVoiceBroadcastGuide(XmBluetoothDeviceInfo info) {
        List<DeviceModelInfo> functionInfo = info.getDeviceModelInfo(900);
        if (ObjectUtils.isEmpty(functionInfo)) {
            return false;
        }
        for (DeviceModelInfo deviceModelInfo : functionInfo) {
            if (deviceModelInfo.getFunctionId() == 9002) {
                if (deviceModelInfo.getConnectGuideDescription() != null) {
                    return deviceModelInfo.getConnectGuideDescription().isIsSupportGuide();
                }
            }
        }
        return false;
    }

    /**
     * A missing or empty stored set becomes a new empty HashSet. Callers modify the returned set
     * and write it back with put.
     */
    public Set<String> getLowPowerRemindDevices() {
        Set<String> devices = NamedDataStore.getInstance("device_statues_data").
                getStringSet("voice_broadcast_low_power_remind");
        if (ObjectUtils.isEmpty(devices)) {
            return new HashSet<>();
        }
        return devices;
    }

    /**
     * Pair of readings for canTtsRangePower, which stores the chosen side in both fields. toString
     * is used only in log lines.
     */
    private static class LowPowerCacheValue {
        private int left;
        private int right;

        private LowPowerCacheValue(int left, int right) {
            this.left = left;
            this.right = right;
        }

        private int getLeft() {
            return left;
        }

        private void setLeft(int left) {
            this.left = left;
        }

        private int getRight() {
            return right;
        }

        private void setRight(int right) {
            this.right = right;
        }


        @Override
        public String toString() {
            return "LowPowerCacheValue{" +
                    "left=" + left +
                    ", right=" + right +
                    '}';
        }
    }

    /**
     * There are three cases. A stored non-empty set is returned as is. An empty set with the init
     * flag true stays empty, because the user deselected everything. If the device was never
     * initialised, the defaults are the 13 hours from "9:00" to "21:00", written without a leading
     * zero.
     */
    public Set<String> getChooseSpeakingByAddress(String id) {
        String key = BluetoothUtils.createSpeakingTimeKey(id);
        Set<String> chooseItem = NamedDataStore.getInstance("device_info_data").getStringSet(key, null);
        boolean hasInit = NamedDataStore.getInstance("device_info_data").
                getBoolean(BluetoothUtils.createChooseSpeakingTimeKey(id), false);
        if (ObjectUtils.isEmpty(chooseItem) && hasInit) {
            chooseItem = new HashSet<>();
        } else if (ObjectUtils.isEmpty(chooseItem)) {
            chooseItem = new HashSet<>();
            for (int i = 9; i < 22; i++) {
                String speakingKey = i + ":00";
                chooseItem.add(speakingKey);
            }
        }
        LogManager.d(TAG, "getChooseSpeakingByAddress : chooseItem = " + chooseItem);
        return chooseItem;
    }

    /**
     * 更新播报时间
     */
    public int updateChooseChooseSpeakingByAddress(String id, String timeStr) {
        // Toggles one time entry. Example: on a fresh device, "9:00" is in the defaults, so it is
        // removed, 12 entries are stored and DISABLED is returned.
        Set<String> chooseItem = VoiceBroadcastManager.getInstance().getChooseSpeakingByAddress(id);
        if (ObjectUtils.isEmpty(chooseItem)) {
            chooseItem = new HashSet<>();
        }
        int featureStatues = ENABLED;
        if (chooseItem.contains(timeStr)) {
            featureStatues = DISABLED;
            chooseItem.remove(timeStr);
        } else {
            chooseItem.add(timeStr);
        }
        String key = BluetoothUtils.createSpeakingTimeKey(id);
        NamedDataStore.getInstance("device_info_data").
                put(key, chooseItem);
        // Setting the init flag keeps a set emptied by the user from reverting to the defaults on
        // the next read.
        NamedDataStore.getInstance("device_info_data").
                put(BluetoothUtils.createChooseSpeakingTimeKey(id), true);
        return featureStatues;
    }

    /**
     * 低电播报添加删除
     */
    public int updateLowPowerRemindDevices(String id) {
        // Toggles the address in the persisted remind list and mirrors the change in
        // lowPowerDevices; removal returns DISABLED.
        Set<String> lowPowerRemindDevices = getLowPowerRemindDevices();
        int featureStatues = ENABLED;
        if (lowPowerRemindDevices.contains(id)) {
            featureStatues = DISABLED;
            lowPowerRemindDevices.remove(id);
            lowPowerDevices.remove(id);
        } else {
            lowPowerRemindDevices.add(id);
            lowPowerDevices.add(id);
        }
        NamedDataStore.getInstance("device_statues_data").
                put("voice_broadcast_low_power_remind", lowPowerRemindDevices);
        return featureStatues;
    }

    /**
     * Acts only for addresses in the persisted remind list, which is read from the store on every
     * report. An empty powerInfo does nothing.
     */
    public void onPowerChange(BluetoothDeviceExt device, int[] powerInfo) {
        LogManager.d(TAG, "onPowerChange : powers = " + Arrays.toString(powerInfo));
        if (getLowPowerRemindDevices().contains(device.getEdrAddress())) {
            if (ObjectUtils.isEmpty(powerInfo)) {
                return;
            }
            int canTtsLowPower;
            // A three-value report uses its first two values as left and right and ignores the
            // third; any other length uses only the first value.
            if (powerInfo.length == 3) {
                canTtsLowPower = canTtsRangePower(device.getEdrAddress(), powerInfo[0], powerInfo[1]);
            } else {
                canTtsLowPower = canTtsSinglePower(device.getEdrAddress(), powerInfo[0]);
            }
            LogManager.d(TAG, "onPowerChange : canTtsLowPower = " + canTtsLowPower);
            if (canTtsLowPower == LEVEL_20) {
                TtsManager.getInstance().askForUrl("当前设备电量不足20%，请及时充电哦", ttsCallback);
                // The report id is vendor and product as four-digit uppercase hex each; for
                // example, vendor 10 and product 255 give "000A00FF".
                ReportV3.reportVoiceBroadcastLowPowerPlay(String.format("%04X", device.getVendorID()) + String.format("%04X", device.getProductID()),
                        device.getEdrAddress());
            } else if (canTtsLowPower == LEVEL_5) {
                TtsManager.getInstance().askForUrl("当前设备电量不足5%，请尽快充电哦", ttsCallback);
                ReportV3.reportVoiceBroadcastLowPowerPlay(String.format("%04X", device.getVendorID()) + String.format("%04X", device.getProductID()),
                        device.getEdrAddress());
            }
        }
    }

    /**
     * Restores both scene sets and the low-power set from persisted settings. Scheduling uses
     * checkTime true, so connecting inside a scene window can play right away. The receiver is
     * registered last because it checks the sets that were just filled.
     */
    public void deviceConnect(XmBluetoothDeviceInfo info) {
        String edrAddress = info.getClassicAddress();
        if (getIntelligentSceneAmStatues(edrAddress)) {
            amDevices.add(edrAddress);
            scheduleIntelligentSceneAm(true);
        }
        if (getIntelligentScenePmStatues(edrAddress)) {
            pmDevices.add(edrAddress);
            scheduleIntelligentScenePm(true);
        }
        if (getLowPowerRemindDevices().contains(edrAddress)) {
            lowPowerDevices.add(edrAddress);
        }
        registerTimeTickReceiver();
    }

    /**
     * Clears every trace of the address, so its next power reading counts as a first reading.
     * Cancelling the shared timer also drops a pending scene for any other device, and the
     * receiver stays registered while another device still has a scene.
     */
    public void deviceDisconnect(XmBluetoothDeviceInfo info) {
        String edrAddress = info.getClassicAddress();
        if (TextUtils.isEmpty(edrAddress)) {
            return;
        }
        lowPowerDevices.remove(edrAddress);
        amDevices.remove(edrAddress);
        pmDevices.remove(edrAddress);
        lastPowerCache.remove(edrAddress);
        powerRangeCache.remove(edrAddress);
        TimerUtils.cancelTimer(timerDisposable);
        unregisterTimeTickReceiver();
    }

    /**
     * Disconnects first so the in-memory state goes, then removes persisted settings. The init
     * flag is set to false so the default speaking hours come back, and the removed scene keys
     * read as disabled afterward.
     */
    public void deleteDevice(XmBluetoothDeviceInfo info) {
        deviceDisconnect(info);
        //低电提醒
        Set<String> remindDevices = getLowPowerRemindDevices();
        remindDevices.remove(info.getClassicAddress());
        NamedDataStore.getInstance("device_statues_data").
                put("voice_broadcast_low_power_remind", remindDevices);
        //语音播报时间
        String speakingTimeKey = BluetoothUtils.createSpeakingTimeKey(info.getClassicAddress());
        NamedDataStore.getInstance("device_info_data").
                remove(speakingTimeKey);
        NamedDataStore.getInstance("device_info_data").put(BluetoothUtils.createChooseSpeakingTimeKey(info.getClassicAddress()), false);
        //早安智能场景
        String amKey = BluetoothUtils.createIntelligentSceneAmKey(info.getClassicAddress());
        NamedDataStore.getInstance("device_info_data").
                remove(amKey);
        //晚安智能场景
        String pmKey = BluetoothUtils.createIntelligentScenePmKey(info.getClassicAddress());
        NamedDataStore.getInstance("device_info_data").
                remove(pmKey);
    }
}
