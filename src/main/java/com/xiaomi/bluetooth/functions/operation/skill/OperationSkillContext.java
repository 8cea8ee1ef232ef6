/*
 * Chooses one operation class by an integer type and forwards each operationDevice call to it. The
 * constructor maps each TYPE_ constant to a new instance of the matching operation and stores it.
 * operationDevice then delegates, passing the device and builder through unchanged.
 */
package com.xiaomi.bluetooth.functions.operation.skill;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.alarm.operation.AlarmCreateOperation;
import com.xiaomi.bluetooth.functions.alarm.operation.AlarmListOperation;
import com.xiaomi.bluetooth.functions.alarm.operation.CreateCountdownOperation;
import com.xiaomi.bluetooth.functions.alarm.operation.CreateRemindOperation;
import com.xiaomi.bluetooth.functions.alarm.operation.OpenSettingWebOperation;
import com.xiaomi.bluetooth.functions.alarm.operation.ReadCountdownOperation;
import com.xiaomi.bluetooth.functions.alarm.operation.ReadRemindOperation;
import com.xiaomi.bluetooth.functions.alarm.operation.UpdateCountdownOperation;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;

public class OperationSkillContext implements OperationSkill {

    private static final String TAG = "OperationSkillContext";

    /**
     * The TYPE_ values are matched only by the constructor's switch. They are separate from the
     * CODE_ status values even where the numbers coincide, as 1002 does with CODE_ERROR.
     */
    public static final int TYPE_READ_ALARM = 1002;

    public static final int TYPE_SET_ALARM = 1001;
    /**
     * 创建日程
     */
    public static final int TYPE_CREATE_REMIND = 1003;
    /**
     * 读取日程信息
     */
    public static final int TYPE_READ_REMIND = 1004;

    /**
     * 创建倒计时
     */
    public static final int TYPE_CREATE_COUNTDOWN = 1005;
    /**
     * 读取倒计时
     */
    public static final int TYPE_READ_COUNTDOWN = 1006;
    /**
     * 倒计时相关操作
     */
    public static final int TYPE_UPDATE_COUNTDOWN = 1007;

    /**
     * 跳转页面
     */
    public static final int TYPE_OPEN_SETTING_WEB = 1008;

    /**
     * Holds the delegate chosen at construction; nothing in the class replaces it afterwards.
     */
    private OperationSkill operation;

    public OperationSkillContext(XmBluetoothDeviceInfo bluetoothDeviceInfo, int type) {
        LogManager.debug(TAG, "OperationSkillContext : type = " + type);
        // The local is typed BaseOperationSkill, so each case must create a subclass of it.
        BaseOperationSkill operation;
        switch (type) {
            case TYPE_SET_ALARM:
                operation = new AlarmCreateOperation();
                break;
            case TYPE_READ_ALARM:
                operation = new AlarmListOperation();
                break;
            case TYPE_READ_COUNTDOWN:
                operation = new ReadCountdownOperation();
                break;
            case TYPE_UPDATE_COUNTDOWN:
                operation = new UpdateCountdownOperation();
                break;
            case TYPE_CREATE_COUNTDOWN:
                operation = new CreateCountdownOperation();
                break;
            case TYPE_CREATE_REMIND:
                operation = new CreateRemindOperation();
                break;
            case TYPE_READ_REMIND:
                operation = new ReadRemindOperation();
                break;

            case TYPE_OPEN_SETTING_WEB:
                operation = new OpenSettingWebOperation();
                break;
            // Any type not listed returns before the assignment below, so operation stays null.
            default:
                return;
        }

        this.operation = operation;
    }

    @Override
    public <T extends DeviceStatus> Observable<T> operationDevice(XmBluetoothDeviceInfo bluetoothDeviceInfo, Builder bluetoothFacadeBuild) {
        // T is taken from the caller's context, so the caller must ask for the status subtype the
        // chosen operation emits, such as RemindDeviceStatus for TYPE_READ_REMIND.
        return operation.operationDevice(bluetoothDeviceInfo, bluetoothFacadeBuild);
    }
}
