/*
 * Shared flow for device settings that are picked from a list. A tap checks that the device allows
 * more settings, shows a menu dialog, turns the picked position into a config through the
 * subclass, and sends it to the device. On a non-null result it refreshes the stored config for
 * this command type. Subclasses supply the command type, title, menu labels, current selection and
 * config building, and the protected helpers map between list positions, command keys and label
 * texts. Those helpers use the setting functions loaded from the device's model description, which
 * are cached per strategy instance after the first non-empty load.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Dialog;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription.ModelDescriptionFunction;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription.SettingFunctionsBean;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.SelectListener;
import com.xiaomi.bluetoothwidget.options.MenuOptions;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public abstract class BaseSettingStrategy implements ClickStrategy {
    /**
     * This cache is filled by loadSettingFunctions. It stays null until a non-empty list has been
     * loaded, and this class never clears it.
     */
    private List<SettingFunctionsBean> settingFunctions;

    /**
     * 获取命令类型
     *
     * @return 指令类型
     */
    protected abstract int getCommandType();

    /**
     * 对应档位
     *
     * @param device 耳机信息
     * @return 档位
     */
    protected abstract int getSelectedIndex(XmBluetoothDeviceInfo device);

    /**
     * 根据列表的顺序获取对应的设置值
     *
     * @param settingFunctions 设置列表
     * @param position         选中的位置
     * @return 命令值
     */
    protected int getCommandKeyAt(List<SettingFunctionsBean> settingFunctions, int position) {
        // A null or empty list and a position past the end both yield 0xff, so callers get one
        // fallback key for any missing entry. Example: with three entries, position 2 returns the
        // third key and position 3 returns 0xff.
        if (ObjectUtils.isEmpty(settingFunctions)) {
            return 0xff;
        }
        if (position < settingFunctions.size()) {
            return settingFunctions.get(position).getCommandKey();
        } else {
            return 0xff;
        }
    }

    /**
     * 加载当前功能可用的选项
     *
     * @param device      耳机信息
     * @param commandType 指令类型
     * @return 功能列表
     */
    protected List<SettingFunctionsBean> loadSettingFunctions(XmBluetoothDeviceInfo device, int commandType) {
        // Once a non-empty list is cached, it is returned for every later call, whatever device or
        // command type is passed.
        if (ObjectUtils.isNotEmpty(settingFunctions)) {
            return settingFunctions;
        }
        DeviceModelInfo deviceOrLabFunctionModel = DeviceInfoUtils.getDeviceOrLabFunctionModel(device, commandType);
        // A missing model or description gives a fresh empty list that is not cached, so the next
        // call retries the lookup.
        if (deviceOrLabFunctionModel == null) {
            return new ArrayList<>();
        }
        ModelDescriptionFunction functionDescription = deviceOrLabFunctionModel.getFunctionDescription();
        if (functionDescription == null) {
            return new ArrayList<>();
        }
        // The list is stored even if empty or null; only a non-empty value short-circuits later
        // calls.
        settingFunctions = functionDescription.getSettingFunctions();
        return settingFunctions;
    }

    /**
     * 获取command key对应的文案
     *
     * @param settingFunctions 设置列表
     * @return 文案列表
     */
    protected List<String> getCommandValues(List<SettingFunctionsBean> settingFunctions) {
        if (ObjectUtils.isEmpty(settingFunctions)) {
            return new ArrayList<>();
        }
        // Labels keep the list order, so label i matches the key at position i for getCommandKeyAt
        // and indexOfCommandKey.
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (SettingFunctionsBean bean : settingFunctions) {
            stringArrayList.add(bean.getCommandValue());
        }
        return stringArrayList;
    }

    /**
     * 根据命令值返回对应的位置
     *
     * @param settingFunctions 设置列表
     * @param commandKey       指令
     * @return 对应的位置
     */
    protected int indexOfCommandKey(List<SettingFunctionsBean> settingFunctions, int commandKey) {
        if (ObjectUtils.isEmpty(settingFunctions)) {
            return -1;
        }
        // A linear scan returns the first match, so with duplicate keys the later entries are
        // never found. -1 means no match or no list.
        for (int i = 0; i < settingFunctions.size(); i++) {
            if (settingFunctions.get(i).getCommandKey() == commandKey) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 构建配置信息
     *
     * @param device   耳机信息
     * @param position 选中的档位
     * @return 对应的config信息
     */
    protected abstract BaseConfig buildConfig(XmBluetoothDeviceInfo device, int position);

    /**
     * 获取标题
     *
     * @return 标题文案
     */
    protected abstract String getTitle();

    /**
     * 获取显示的档位
     *
     * @param device 蓝牙信息
     * @return 档位列表
     */
    protected abstract List<String> getMenuItems(XmBluetoothDeviceInfo device);

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo device, DeviceDetailsItemData data, int position) {
        // The chain runs on the calling thread until the dialog is shown. It completes empty when
        // the device's action reports no more settings, and then nothing is shown.
        return Maybe
                .just(device)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        return DeviceActionManager.getInstance().getAction(bluetoothDeviceInfo).haveMoreSetting();
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<BaseConfig>>() {
                    @Override
                    public MaybeSource<BaseConfig> apply(final XmBluetoothDeviceInfo bluetoothDeviceInfo) {
                        // This Maybe emits only from the menu's onSelect callback. Until then
                        // nothing downstream runs and no command is sent.
                        return Maybe.create(new MaybeOnSubscribe<BaseConfig>() {
                            @Override
                            public void subscribe(MaybeEmitter<BaseConfig> emitter) {
                                showSettingMenu(emitter, bluetoothDeviceInfo);
                            }
                        });
                    }
                })
                .flatMap(
                        new Function<BaseConfig, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                            @Override
                            public MaybeSource<DeviceCmdResult<CommandBase>> apply(BaseConfig baseConfig) {
                                // The command goes to the device given to onClick, which is the
                                // same object the filter let through.
                                return new ConfigCommandSender().updateDeviceConfig(device.getBluetoothDeviceExt(), baseConfig);
                            }
                        })
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) {
                        // A non-null result triggers a refresh of the stored config for this
                        // command type through DeviceConfigManager. A null result only shows the
                        // retry toast.
                        if (commandBaseDeviceCmdResult.getResult() != null) {
                            DeviceConfigManager.getInstance().updateDeviceConfig(commandBaseDeviceCmdResult.getBluetoothDeviceExt(), getCommandType());
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        }
                    }
                })
                .subscribe();
    }

    /**
     * The menu is queued through DialogManager with SECOND priority. The top activity is read once
     * for the controller and again as the dialog context when createDialog runs.
     */
    private void showSettingMenu(final MaybeEmitter<BaseConfig> emitter, final XmBluetoothDeviceInfo bluetoothDeviceInfo) {
        //选择需要设置的档位
        DialogManager.getInstance().show(new ActivityDialogController(ActivityUtils.getTopActivity()) {
            @Override
            protected Dialog createDialog() {
                return DialogFactory.showMenuDialog(new MenuOptions()
                        .setContext(ActivityUtils.getTopActivity())
                        .setTitle(BaseSettingStrategy.this.getTitle())
                        .setMenuList(BaseSettingStrategy.this.getMenuItems(bluetoothDeviceInfo))
                        .setSelect(BaseSettingStrategy.this.getSelectedIndex(bluetoothDeviceInfo))
                        .setOnMenuSelectListener(new SelectListener() {
                            @Override
                            public void onSelect(int position) {
                                emitter.onSuccess(
                                        BaseSettingStrategy.this.buildConfig(bluetoothDeviceInfo, position));
                            }
                        })
                );
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        });
    }
}
