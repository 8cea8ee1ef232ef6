/*
 * Controls a device's active noise mode (transparent, noise reduction, off) and its level. Three
 * parallel arrays index the options as 0 transparent, 1 noise, 2 close, while the device uses 2, 1
 * and anything else; ancStateToChooseType and chooseTypeToAncState convert between the two. A mode
 * tap sends a NoiseReductionCommand and leaves the UI to later type 11 config results from
 * ConfigNotifier and DeviceConfigManager, or from the cached state/level pair in the
 * device_info_data store. A seek-bar move redraws the level at once and sends an AncConfig.
 * Callers set the device with setDeviceInfo, then call setDeviceState(true) to subscribe;
 * setDeviceState(false) or onDetached drops every subscription.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.functions.config.command.AncConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.ConfigNotifier;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.device.runinfo.vendor.NoiseReductionCommand;
import com.xiaomi.bluetooth.functions.noise.DefaultNoiseController;
import com.xiaomi.bluetooth.functions.noise.NoiseControllerFactory;
import com.xiaomi.bluetooth.functions.noise.NoiseLevelController;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Arrays;

public class NoiseReductionControllerView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "NoiseReductionControllerView";
    /**
     * Index order is 0 transparent, 1 noise, 2 close, matching textViews, chooseIcons,
     * unchooseIcons and the chooseType values.
     */
    private ImageView[] iconViews;
    private TextView[] textViews;
    private CustomChooseSeekBarView seekBar;
    /**
     * Five level labels. setNoiseLevel colours the one at the UI level index, so that index must
     * be between 0 and 4.
     */
    private TextView[] valueViews;
    private Group group;
    /**
     * Last highlighted level label. It is set back to black_60 before the next label is
     * highlighted.
     */
    private TextView currentValueView;
    private final int[] chooseIcons =
            new int[] {
                    R.mipmap.transparent_choose,
                    R.mipmap.noise_choose,
                    R.mipmap.noise_close_choose
            };
    private final int[] unchooseIcons =
            new int[] {
                    R.mipmap.transparent_unchoose,
                    R.mipmap.noise_unchoose,
                    R.mipmap.noise_close_unchoose
            };
    /**
     * -1 means no option is shown yet. selectChooseType then has no previous option to restore,
     * and seek-bar moves are only logged.
     */
    private int currentChooseType = -1;

    /**
     * Maps between the seek-bar index and the device level for each option. It is replaced by the
     * factory result when a different device is set.
     */
    private NoiseLevelController noiseController = new DefaultNoiseController();

    private XmBluetoothDeviceInfo deviceInfo;

    /**
     * Holds every live subscription and pending command. clear() disposes them but leaves the
     * container usable for later additions, unlike dispose().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * True from a registerObservers call with a device until the next clear, so a repeated
     * setDeviceState(true) does not subscribe twice.
     */
    private boolean observersRegistered = false;

    public NoiseReductionControllerView(Context context) {
        this(context, null);
    }

    public NoiseReductionControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoiseReductionControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    // Device ANC state (1 noise, 2 transparent, other close) to UI option index.
    private int ancStateToChooseType(int ancState) {
        // Example: state 2 gives index 0 (transparent), while state 0, or an unknown value such as
        // 5, falls through to index 2 (close).
        if (ancState == 1) {
            return 1;
        } else if (ancState == 2) {
            return 0;
        } else {
            return 2;
        }
    }

    private void refreshDeviceConfig() {
        // No request is made while no device is set. Nothing here reads a result; the view redraws
        // only through its subscriptions, the cache and the seek bar.
        if (deviceInfo == null) return;
        DeviceConfigManager.getInstance().updateDeviceConfig(deviceInfo, 11);
    }

    /**
     * Moves the highlight from the previous option to chooseType, lays out the level area for it,
     * and only then records it as current; -1 is a no-op. Example: current 2, chooseType 0. The
     * close label turns black with its unchosen icon, the transparent label gets
     * xm_common_text_084d_color and its chosen icon, and the level group is shown.
     */
    private void selectChooseType(int chooseType, int level) {
        LogManager.d(TAG, "currentChooseType=" + chooseType + ", level=" + level);
        if (chooseType == -1) {
            return;
        }
        if (currentChooseType != -1) {
            textViews[currentChooseType].setTextColor(
                    ColorUtils.getColor(R.color.xm_common_text_color_black));
            iconViews[currentChooseType].setImageResource(unchooseIcons[currentChooseType]);
        }
        textViews[chooseType].setTextColor(ColorUtils.getColor(R.color.xm_common_text_084d_color));
        iconViews[chooseType].setImageResource(chooseIcons[chooseType]);
        updateLevelUi(chooseType, level);
        currentChooseType = chooseType;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_noise_reduction_controller, this);
        TextView noiseView = findViewById(R.id.tv_noise);
        TextView transparentView = findViewById(R.id.tv_transparent);
        TextView closeView = findViewById(R.id.tv_close);

        ImageView iconViewNoise = findViewById(R.id.iv_noise);
        ImageView iconViewT = findViewById(R.id.iv_transparent);
        ImageView iconViewClose = findViewById(R.id.iv_close);

        // The arrays are built in option order, not layout order (transparent, noise, close), so
        // each position equals its chooseType.
        iconViews = new ImageView[] {iconViewT, iconViewNoise, iconViewClose};
        textViews = new TextView[] {transparentView, noiseView, closeView};

        for (TextView textView : textViews) {
            textView.setOnClickListener(this);
        }

        for (ImageView iconView : iconViews) {
            iconView.setOnClickListener(this);
        }

        seekBar = findViewById(R.id.seek_bar_value);

        valueViews =
                new TextView[] {
                        findViewById(R.id.tv_value1),
                        findViewById(R.id.tv_value2),
                        findViewById(R.id.tv_value3),
                        findViewById(R.id.tv_value4),
                        findViewById(R.id.tv_value5)
                };

        group = findViewById(R.id.group);
        // A seek-bar move is converted from UI index to device level by the controller. The level
        // highlight is redrawn at once, and the new level is sent to the device under the current
        // option.
        seekBar.setOnSeekbarLevelChangeListener(
                new CustomChooseSeekBarView.OnLevelChangeListener() {
                    @Override
                    public void onLevelChange(int updateLevel) {
                        if (currentChooseType != -1) {
                            LogManager.d(
                                    TAG,
                                    "onLevelChange : updateLevel = "
                                            + updateLevel);
                            // From here updateLevel holds the device level. setNoiseLevel maps it
                            // back to a UI index for the highlight.
                            updateLevel = noiseController.getControllerLevel(updateLevel, currentChooseType);
                            setNoiseLevel(currentChooseType, updateLevel);
                            sendNoiseConfig(currentChooseType, updateLevel);
                        } else {
                            LogManager.w(TAG, "onLevelChange : level is invalid!");
                        }
                    }
                });
    }

    // UI option index to device ANC state.
    private int chooseTypeToAncState(int chooseType) {
        // Inverse of ancStateToChooseType for indexes 0 to 2: 0 → 2, 1 → 1, 2 → 0. Any other index
        // also gives 0.
        if (chooseType == 1) {
            return 1;
        } else if (chooseType == 0) {
            return 2;
        } else {
            return 0;
        }
    }

    private void registerObservers(){
        // Without a device, nothing is subscribed and the flag stays false, so a later
        // setDeviceState(true) tries again.
        if (deviceInfo != null) {
            observersRegistered = true;
            ConfigNotifier configMap = ConfigNotifier.getInstance();
            // Both streams do the same work. Each keeps only successful results, takes their type
            // 11 AncConfig, redraws from it, and writes [state, level] to the store when that
            // differs from the cached bytes.
            disposables.add(configMap.register(deviceInfo, 11)
                    .filter(new Predicate<ConfigResult>() {
                        @Override
                        public boolean test(ConfigResult configResult) throws Exception {
                            return configResult.isSuccess();
                        }
                    })
                    .map(new Function<ConfigResult, AncConfig>() {
                        @Override
                        public AncConfig apply(ConfigResult configResult) throws Exception {
                            return (AncConfig) configResult.getConfigByType(11);
                        }
                    }).doOnNext(new Consumer<AncConfig>() {
                        @Override
                        public void accept(AncConfig ancConfig) throws Exception {
                            LogManager.d(TAG, "addObserver : notify updateLevel = " + ancConfig.getAncLevel());
                            applyAncState(ancConfig.getAncState(), ancConfig.getAncLevel());
                            // The store write is skipped when the cache already holds [state,
                            // level]. For example, a cache of {1, 3} and a result with state 1,
                            // level 3 leaves the store untouched.
                            if (!Arrays.equals(
                                    NamedDataStore.getInstance("device_info_data")
                                            .getBytes(BluetoothUtils.createNoiseLevelKey(deviceInfo.getClassicAddress())),
                                    new byte[]{ancConfig.getAncState(), ancConfig.getAncLevel()})) {
                                NamedDataStore.getInstance("device_info_data")
                                        .put(BluetoothUtils.createNoiseLevelKey(deviceInfo.getClassicAddress()),
                                                new byte[]{ancConfig.getAncState(), ancConfig.getAncLevel()});
                            }
                        }
                    }).subscribe());

            DeviceConfigManager deviceConfigManager = DeviceConfigManager.getInstance();
            disposables.add(deviceConfigManager.register(deviceInfo, 11)
                    .filter(new Predicate<ConfigResult>() {
                        @Override
                        public boolean test(ConfigResult configResult) throws Exception {
                            return configResult.isSuccess();
                        }
                    })
                    .map(new Function<ConfigResult, AncConfig>() {
                        @Override
                        public AncConfig apply(ConfigResult configResult) throws Exception {
                            return (AncConfig) configResult.getConfigByType(11);
                        }
                    }).doOnNext(new Consumer<AncConfig>() {
                        @Override
                        public void accept(AncConfig ancConfig) throws Exception {
                            LogManager.d(TAG, "addObserver : updateLevel = " + ancConfig.getAncLevel());
                            applyAncState(ancConfig.getAncState(), ancConfig.getAncLevel());
                            if (!Arrays.equals(
                                    NamedDataStore.getInstance("device_info_data")
                                            .getBytes(BluetoothUtils.createNoiseLevelKey(deviceInfo.getClassicAddress())),
                                    new byte[]{ancConfig.getAncState(), ancConfig.getAncLevel()})) {
                                NamedDataStore.getInstance("device_info_data")
                                        .put(BluetoothUtils.createNoiseLevelKey(deviceInfo.getClassicAddress()),
                                                new byte[]{ancConfig.getAncState(), ancConfig.getAncLevel()});
                            }
                        }
                    }).subscribe());


            // Byte 0 is the ANC state and byte 1 the level, the same layout written by both
            // observers and by sendNoiseConfig. A null or empty cache leaves the UI as it is.
            // Otherwise the cached mode is drawn right away, and a refresh is requested after it.
            byte[] noiseCache =
                    NamedDataStore.getInstance("device_info_data")
                            .getBytes(BluetoothUtils.createNoiseLevelKey(deviceInfo.getClassicAddress()));
            if (!ObjectUtils.isEmpty(noiseCache)) {
                LogManager.d(TAG, "fromCache : updateLevel = " + noiseCache[1]);
                applyAncState(noiseCache[0], noiseCache[1]);
            }

            refreshDeviceConfig();
        }
    }

    /**
     * The controller first sets up the labels and seek bar for the option. Only transparent (0)
     * and noise (1) then show the level group and highlight a level; close (2) hides the group and
     * ignores the level.
     */
    private void updateLevelUi(int chooseType, int updateLevel) {
        noiseController.setNoiseModelUi(valueViews, seekBar, chooseType);
        if (chooseType == 0 || chooseType == 1) {
            group.setVisibility(VISIBLE);
            setNoiseLevel(chooseType, updateLevel);
        } else {
            group.setVisibility(GONE);
        }
    }

    /**
     * type is the option index and updateLevel the device level. The controller maps them to a UI
     * index, which must fall within valueViews.
     */
    private void setNoiseLevel(int type, int updateLevel) {
        int chooseLevel =noiseController.getUiLevelByControllerLevel(updateLevel, type);
        LogManager.d(TAG, "setNoiseLevel : chooseLevel = " + chooseLevel);
        seekBar.setChooseIndex(chooseLevel);
        if (currentValueView != null) {
            currentValueView.setTextColor(ColorUtils.getColor(R.color.xm_common_text_color_black_60));
        }

        valueViews[chooseLevel].setTextColor(ColorUtils.getColor(R.color.xm_common_text_084d_color));
        currentValueView = valueViews[chooseLevel];
    }

    /**
     * Builds an AncConfig from the option and device level and sends it; nothing is sent without a
     * device. Only a non-null result updates the cache, in the same [state, level] layout. For
     * example, option 0 at level 2 stores {2, 2}.
     */
    private void sendNoiseConfig(int chooseType, int updateLevel) {
        if (deviceInfo != null) {
            AncConfig ancConfig = new AncConfig();
            ancConfig.setAncState((byte) chooseTypeToAncState(chooseType));
            ancConfig.setAncLevel((byte) updateLevel);
            ConfigCommandSender configSender = new ConfigCommandSender();

            disposables.add(configSender.updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), ancConfig)
                    .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                        @Override
                        public void accept(DeviceCmdResult<CommandBase> deviceCmdResult) {
                            // A null result carries an error. Status 9 shows the not-supported
                            // message, and any other status shows the generic retry message.
                            if (deviceCmdResult.getResult() == null) {
                                if (deviceCmdResult.getBaseError().getStatus() == 9) {
                                    ToastUtils.showShort(R.string.xm_not_support_change_anc);
                                } else {
                                    ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                                }
                            } else {
                                NamedDataStore.getInstance("device_info_data")
                                        .put(BluetoothUtils.createNoiseLevelKey(deviceInfo.getClassicAddress()),
                                                new byte[]{(byte) chooseTypeToAncState(chooseType), (byte) updateLevel});
                            }
                        }
                    }).subscribe());
        }
    }

    /**
     * Entry point for values coming from the device or the cache. It converts the ANC state to an
     * option index and redraws with the device level.
     */
    private void applyAncState(int ancState, int ancLevel) {
        selectChooseType(ancStateToChooseType(ancState), ancLevel);
    }

    /**
     * Sends only the mode; the UI is not changed here. Errors are logged with their status, then
     * reported with the same two messages as in sendNoiseConfig.
     */
    private void setDeviceAncType(int ancType) {
        NoiseReductionCommand noiseReductionCommand = new NoiseReductionCommand();
        disposables.add(noiseReductionCommand.updateNoise(deviceInfo, ancType)
                .subscribe(new Consumer<DeviceCmdResult<CommandBase>>() {
            @Override
            public void accept(DeviceCmdResult<CommandBase> deviceCmdResult) {
                if (deviceCmdResult.getResult() == null) {
                    LogManager.d(TAG, "accept : error status = " + deviceCmdResult.getBaseError().getStatus());
                    if (deviceCmdResult.getBaseError().getStatus() == 9) {
                        ToastUtils.showShort(R.string.xm_not_support_change_anc);
                    } else {
                        ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                    }
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // A tapped label or icon maps to a device ANC state: transparent 2, noise 1, close 0.
        // Other ids are ignored.
        int id = view.getId();
        int ancType;
        if (id == R.id.tv_transparent || id == R.id.iv_transparent) {
            ancType = 2;
        } else if (id == R.id.tv_noise || id == R.id.iv_noise) {
            ancType = 1;
        } else if (id == R.id.tv_close || id == R.id.iv_close) {
            ancType = 0;
        } else {
            return;
        }

        setDeviceAncType(ancType);
    }

    /**
     * Not a View callback, so the owner must call it. It drops every subscription and pending
     * command and resets the flag, so a later setDeviceState(true) registers again.
     */
    public void onDetached() {
        LogManager.d(TAG, "onDetached");
        disposables.clear();
        observersRegistered = false;
    }

    /**
     * Null is ignored. An equal device keeps the controller and subscriptions. A different device
     * replaces the controller and drops all subscriptions, so setDeviceState(true) is needed again
     * to observe it.
     */
    public void setDeviceInfo(XmBluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            LogManager.w(TAG, "setDeviceInfo deviceInfo is null");
            return;
        }

        if (this.deviceInfo == null || !this.deviceInfo.equals(deviceInfo)) {
            this.deviceInfo = deviceInfo;
            noiseController = NoiseControllerFactory.factory(deviceInfo);
            disposables.clear();
            observersRegistered = false;
        }
        LogManager.d(TAG, "setDeviceInfo mNoiseController=" + noiseController);
    }

    public void setDeviceState(boolean deviceState) {
        // The flag check stops a second registration while subscriptions are live. false drops
        // them all, including pending commands.
        if (deviceState && !observersRegistered) {
            registerObservers();
        } else if (!deviceState) {
            disposables.clear();
            observersRegistered = false;
        }
    }
}
