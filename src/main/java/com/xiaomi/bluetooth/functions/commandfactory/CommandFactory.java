/*
 * Maps a CommonConfig to the BaseConfig subclass that handles it, choosing by the config's numeric
 * type. Every call builds a new wrapper around the given CommonConfig. Unknown type numbers fall
 * back to EmptyConfig, so the method never returns null.
 */
package com.xiaomi.bluetooth.functions.commandfactory;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.EmptyConfig;
import com.xiaomi.bluetooth.functions.config.command.SwitchConfig;
import com.xiaomi.bluetooth.functions.config.command.InvertedSwitchConfig;
import com.xiaomi.bluetooth.functions.config.command.ChooseConfig;
import com.xiaomi.bluetooth.functions.config.command.KeyConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigCommandType6;
import com.xiaomi.bluetooth.functions.config.command.SpecialModeConfig;
import com.xiaomi.bluetooth.functions.config.command.DeviceStateConfig;
import com.xiaomi.bluetooth.functions.config.command.ToggleModeConfig;
import com.xiaomi.bluetooth.functions.config.command.AncConfig;
import com.xiaomi.bluetooth.functions.config.command.NoiseControlConfig;
import com.xiaomi.bluetooth.functions.config.command.WearRemindConfig;
import com.xiaomi.bluetooth.functions.config.command.OpenModeConfig;

public class CommandFactory {

    public static BaseConfig factoryDeviceConfig(CommonConfig cmd) {
        BaseConfig result;
        // The constants below can serve as case labels even though they are declared later,
        // because they are compile-time constants. A null cmd throws NullPointerException here.
        switch (cmd.getType()) {
            case TYPE_SWITCH:
                result = new SwitchConfig(cmd);
                break;
            case TYPE_KEY:
                result = new KeyConfig(cmd);
                break;
            // Type 3 produces InvertedSwitchConfig and type 6 produces ConfigCommandType6; the
            // constant names have no effect on which class is chosen.
            case TYPE_EQ:
                result = new InvertedSwitchConfig(cmd);
                break;
            case TYPE_HIFI:
                result = new ConfigCommandType6(cmd);
                break;
            case TYPE_GAME:
                result = new SpecialModeConfig(cmd);
                break;
            case TYPE_CHOOSE:
                result = new ChooseConfig(cmd);
                break;
            case TYPE_TOGGLE:
                result = new ToggleModeConfig(cmd);
                break;
            case TYPE_DETECTION:
                result = new DeviceStateConfig(cmd);
                break;
            case TYPE_WEAR_REMIND:
                result = new WearRemindConfig(cmd);
                break;
            case TYPE_ANC:
                result = new AncConfig(cmd);
                break;
            case TYPE_NC:
                result = new NoiseControlConfig(cmd);
                break;
            case TYPE_OPEN_MODE_INTELLISENSE:
                result = new OpenModeConfig(cmd);
                break;
            // Numbers without a constant, such as 5 or 8, land here. For example, type 9 gives
            // DeviceStateConfig while type 8 gives EmptyConfig.
            default:
                result = new EmptyConfig(cmd);
                break;
        }
        return result;
    }

    /**
     * The values are neither contiguous nor in order: 1 to 4, 6, 7, 9 to 13 and 36 are handled.
     * Adding a type needs both a constant here and a case above, with a value not already used,
     * since duplicate case labels do not compile.
     */
    private static final int TYPE_SWITCH = 1;
    private static final int TYPE_KEY = 2;
    private static final int TYPE_EQ = 3;
    private static final int TYPE_HIFI = 6;
    private static final int TYPE_GAME = 7;
    private static final int TYPE_CHOOSE = 13;
    private static final int TYPE_WEAR_REMIND = 12;
    private static final int TYPE_ANC = 11;
    private static final int TYPE_NC = 10;
    private static final int TYPE_OPEN_MODE_INTELLISENSE = 36;
    private static final int TYPE_TOGGLE = 4;
    private static final int TYPE_DETECTION = 9;
}
