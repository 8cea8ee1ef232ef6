/*
 * Builds outgoing device-protocol commands from an opcode and parameter, sends them as packets,
 * and routes incoming packets to the matching handler. Commands are created by createCommand
 * (standard or S18-compatible variants) or createCommandByFlag (vendor and product keyed factories
 * with a generic fallback). The three send methods all require finished authentication, stamp the
 * target app, encode to a BasePacket and post it through a DataHandler kept on the device info.
 * processCommand is the inbound entry: opcodes 240 and 241 go to vendor dispatch, and other
 * opcodes are parsed by opcode and packet type into device-info flag changes or calls on the
 * engine's managers. The update-mode flags link both directions: inquire-update responses set the
 * backup mode that sendCommandAsync reads for opcode 0xe3, and later responses clear update mode
 * again.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.constant.ThirdPartyVendor;
import com.xiaomi.aivsbluetoothsdk.constant.VendorJLS18Cmd;
import com.xiaomi.aivsbluetoothsdk.constant.VendorJieLiCmd;
import com.xiaomi.aivsbluetoothsdk.constant.VendorJieliAnbeiCmd;
import com.xiaomi.aivsbluetoothsdk.constant.VendorOneMoreCmd;
import com.xiaomi.aivsbluetoothsdk.constant.VendorZiMiCmd;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.DataHandler;
import com.xiaomi.aivsbluetoothsdk.protocol.DataInfo;
import com.xiaomi.aivsbluetoothsdk.protocol.PacketDataReader;
import com.xiaomi.aivsbluetoothsdk.protocol.VendorCmdFactory;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AsrResultCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthCheckCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthSendCalcResultCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.CancelSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.DataCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.DeviceNotifyOpCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.DisconnectClassicBluetoothCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.EnterUpdateModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.ExitUpdateModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.FirmwareUpdateBlockCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.FirmwareUpdateStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceRunInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetUpdateFileOffsetCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.InquireUpdateCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NlpResultCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyA2fStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyAppInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyUbootUpdateModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyUnboundCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.RebootDeviceCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.ReportEdrStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.SetCommunicationWayCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.SetDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.SetPhoneVirtualAddrCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.SetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.StartSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.StopSpeechCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.TtsResultCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.WakeUpClassicBluetoothCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AsrResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthCheckParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthSendCalcResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.DataParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.FirmwareUpdateBlockParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceRunInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.InquireUpdateParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NlpResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyA2fStatusParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyAppInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.RebootDeviceParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportEdrStatusParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetCommunicationWayParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetPhoneVirtualAddrParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.StartSpeechParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.TtsResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.DeviceNotifyOpResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.FirmwareUpdateStatusResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.InquireUpdateResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.DeviceBluetoothNotifyCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.DevicePrivateDataCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.JLS18CmdBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.NotifyClassicBluetoothWakeUpCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.NotifyCommunicationWayCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.NotifyDeviceEnterUpdateModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command.NotifyPhoneVirtualAddrCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.DevicePrivateDataParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.NotifyCommunicationWayParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.NotifyPhoneVirtualAddrParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.CustomCommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.DeviceBluetoothNotifyResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

public final class RcspCommandHandler {
    /**
     * Tag used by every log line written from this class.
     */
    private static final String logTag = "BluetoothRcspCmds";
    /**
     * Engine that supplies every collaborator used here (auth, device state, update, voice,
     * profile and SPP managers, and the package name); it is set once in the constructor and never
     * reassigned.
     */
    private BluetoothEngineImpl sdkManager;

    public RcspCommandHandler(BluetoothEngineImpl sdk) {
        sdkManager = sdk;
    }

    /**
     * The result can be null (unlisted opcode, missing required parameter, or a virtual address
     * that is not exactly 4 bytes), so callers should check it; sendCommand treats a null command
     * as error 12290. The S18 check reads vendor and product IDs, so deviceInfoExt must not be
     * null here.
     */
    public CommandBase createCommand(BluetoothDeviceInfo deviceInfoExts, int opCode, BaseParam baseParam) {
        return this.isS18CommandSupported(deviceInfoExts, opCode) ?
                this.createJieliCommand(deviceInfoExts, opCode, baseParam) :
                this.createBaseCommand(deviceInfoExts, opCode, baseParam);
    }

    /**
     * With isVendor set, only the vendor-ID/product-ID keyed builders in createVendorCommand are
     * used, and the standard opcode table is skipped entirely; otherwise this behaves exactly like
     * createCommand. Either path may return null.
     */
    public CommandBase createCommandByFlag(BluetoothDeviceInfo deviceInfoExts, int opCode, boolean isVendor, BaseParam param) {
        return isVendor ? this.createVendorCommand(deviceInfoExts, opCode, param) : this.createCommand(deviceInfoExts, opCode, param);
    }

    /**
     * Fire-and-forget send with no timeout and no callback attached. Needs a non-null command,
     * non-null device info and finished authentication; otherwise error 12290 goes to the device
     * state manager, with a null device when deviceInfoExt itself is null. An encoding failure is
     * reported as 12293 with the command's opcode.
     */
    public void sendCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command) {
        BaseError error = null;
        if (command != null && deviceInfoExt != null && this.sdkManager.getAuth().isAuthDone(deviceInfoExt)) {
            // Each outgoing request takes a new sequence number from the device info, so every
            // send path for one device draws from the same counter; replies built by
            // sendCommandResponse reuse the incoming number instead.
            command.setOpCodeSn(deviceInfoExt.nextSequence());
            // Must run before toPacket so the encoded packet carries the target app.
            this.attachTargetApp(command);
            // Outgoing requests pass 1 here, while sendCommandResponse passes 0; a null result
            // means the command could not be encoded and the error branch below is taken.
            BasePacket basePacket = PacketDataReader.toPacket(command, 1);
            if (basePacket != null) {
                DataInfo dataInfo = new DataInfo();
                dataInfo.setType(0);
                dataInfo.setBasePacket(basePacket);
                // The DataHandler is created lazily and stored on the device info, so later sends,
                // replies and async sends for this device all reuse the same instance.
                DataHandler dataHandler = deviceInfoExt.getProtocol();
                if (dataHandler == null) {
                    dataHandler = new DataHandler(this.sdkManager, deviceInfoExt);
                    deviceInfoExt.setProtocol(dataHandler);
                }

                dataHandler.postDataWithoutResponse(dataInfo);
            } else {
                XLog.e(logTag, "-sendData- ConvertCommand " + command.toString() + "to sendPacket error.Param error...");
                error = new BaseError(3, 12293, "command format is error..");
                error.setOpCode(command.getOpCode());
            }
        } else {
            // Reached when the command or the device is null or authentication is not finished;
            // the opcode is only attached when there is a command to read it from.
            error = new BaseError(3, 12290, "send command failed.");
            if (command != null) {
                error.setOpCode(command.getOpCode());
            }
        }

        if (error != null) {
            this.sdkManager.getDeviceStateManager().notifyError(deviceInfoExt == null ? null : deviceInfoExt.getDeviceExt(), error);
        }
    }

    /**
     * Same pipeline as sendCommand, but retryInterval becomes the DataInfo timeout and the
     * callback is attached. Failures are reported in two different places: precondition failures
     * go only to the callback (nothing is reported if it is null), while encoding failures go to
     * the device state manager as 4097 and never to the callback.
     */
    public void sendCommandAsync(BluetoothDeviceInfo deviceInfo, CommandBase command, int retryInterval, CommandCallback callback) {
        BaseError error;
        if (command != null && deviceInfo != null && this.sdkManager.getAuth().isAuthDone(deviceInfo)) {
            // 0xe3 is 227, the opcode createBaseCommand builds as EnterUpdateModeCmd. The first
            // such send sets the update-mode flag; with backup mode 0 the command is handed to the
            // update manager and this method returns without a sequence number or packet. Example:
            // update mode false and backup mode 0 gives a deferred send; backup mode 1 sets the
            // flag and sends at once below; update mode already true sends at once.
            if (command.getOpCode() == 0xe3) {
                XLog.w(logTag, "isEnterUpdateMode : " + deviceInfo.isUpdateMode() + ", dualBackupFlag : " + deviceInfo.getBackUpMode());
                if (!deviceInfo.isUpdateMode()) {
                    deviceInfo.setIsUpdateMode(true);
                    // Backup mode comes from parseReceivedCommand's handling of the inquire-update
                    // (226) response: can-update flag 0 stores 0 and flag 3 stores 1.
                    if (deviceInfo.getBackUpMode() == 0) {
                        deviceInfo.setIsWaitingForUpdate(true);
                        this.sdkManager.getUpdateManager().startUpdateWait(deviceInfo, command, retryInterval, callback);
                        return;
                    }
                }
            }

            // Reached for every command except a deferred enter-update one, so the sequence number
            // is only consumed when the packet is actually built here.
            command.setOpCodeSn(deviceInfo.nextSequence());
            this.attachTargetApp(command);
            BasePacket basePacket = PacketDataReader.toPacket(command, 1);
            if (basePacket != null) {
                DataInfo dataInfo = new DataInfo();
                dataInfo.setType(0);
                dataInfo.setBasePacket(basePacket);
                // The timeout and callback travel with the DataInfo, unlike sendCommand, which
                // posts a DataInfo without them.
                dataInfo.setTimeoutMs(retryInterval);
                dataInfo.setCallback(callback);
                DataHandler dataHandler = deviceInfo.getProtocol();
                if (dataHandler == null) {
                    dataHandler = new DataHandler(this.sdkManager, deviceInfo);
                    deviceInfo.setProtocol(dataHandler);
                }

                dataHandler.postDataWithoutResponse(dataInfo);
            } else {
                XLog.e(logTag, "-sendCmdAsync- ConvertCommand " + command.toString() + "to sendPacket error.Param error...");
                error = new BaseError(3, 4097, "parameter error..");
                error.setOpCode(command.getOpCode());
                // deviceInfo is known to be non-null on this branch, so getDeviceExt is called
                // directly.
                this.sdkManager.getDeviceStateManager().notifyError(deviceInfo.getDeviceExt(), error);
            }
        } else {
            XLog.e(logTag, "-sendCmdAsync- send command failed");
            if (callback != null) {
                error = new BaseError(3, 12290, "send command failed.");
                if (command != null) {
                    error.setOpCode(command.getOpCode());
                }

                // The callback receives a null device when deviceInfo itself was the missing
                // argument.
                callback.onErrCode(deviceInfo == null ? null : deviceInfo.getDeviceExt(), error);
            }
        }
    }

    /**
     * Inbound entry point. The packet must be non-null and the auth manager must allow its opcode
     * for this device, otherwise it is only logged. Opcode 240 is parsed from raw parameter bytes,
     * 241 by the custom opcode inside the decoded vendor command, and any other opcode by
     * parseReceivedCommand with the packet's own opcode.
     */
    public void processCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet) {
        if (packet != null) {
            if (this.sdkManager.getAuth().isWriteAllowed(deviceInfoExt, packet.getOpCode())) {
                switch (packet.getOpCode()) {
                    case 240:
                        this.handleJieliVendorCommand(deviceInfoExt, command, packet);
                        break;
                    case 241:
                        this.dispatchVendorCommand(deviceInfoExt, command, packet);
                        break;
                    default:
                        this.parseReceivedCommand(deviceInfoExt, command, packet, packet.getOpCode());
                }
            } else {
                XLog.e(logTag, "device not auth, skip command process.");
            }
        } else {
            XLog.e(logTag, "proccessCommandInSdk Wrong param");
        }

    }

    /**
     * Sends a reply to a command the device initiated. It assigns no sequence number, so callers
     * must first copy the incoming packet's sequence onto the command, as every caller here does.
     * Same authentication precondition and 12290/12293 errors as sendCommand.
     */
    public void sendCommandResponse(BluetoothDeviceInfo deviceInfo, CommandBase command) {
        BaseError error = null;
        if (command != null && deviceInfo != null && this.sdkManager.getAuth().isAuthDone(deviceInfo)) {
            this.attachTargetApp(command);
            // 0 marks this packet as a reply, against 1 for requests in the two send methods.
            BasePacket basePacket = PacketDataReader.toPacket(command, 0);
            if (basePacket != null) {
                String message = "-sendCmdResponse- type " + command.getType() + " opCode:" + Integer.toHexString(command.getOpCode()) + " status " + command.getStatus();
                XLog.d(logTag, message);
                // The voice manager is given every encoded reply packet before it is posted.
                this.sdkManager.getVoiceManager().parseVoiceCmd(deviceInfo, basePacket);
                DataInfo dataInfo = new DataInfo();
                dataInfo.setBasePacket(basePacket);
                DataHandler dataHandler = deviceInfo.getProtocol();
                if (dataHandler == null) {
                    dataHandler = new DataHandler(this.sdkManager, deviceInfo);
                    deviceInfo.setProtocol(dataHandler);
                }

                dataHandler.postDataWithoutResponse(dataInfo);
            } else {
                XLog.e(logTag, "-sendCmdResponse- ConvertCommand " + command.toString() + "to sendPacket error.Param error...");
                error = new BaseError(3, 12293, "command format is error..");
                error.setOpCode(command.getOpCode());
            }
        } else {
            XLog.e(logTag, "-sendCmdResponse- Current DeviceStatus not support sendData or Invalid Command");
            error = new BaseError(3, 12290, "send command failed.");
            if (command != null) {
                error.setOpCode(command.getOpCode());
            }
        }

        if (error != null) {
            this.sdkManager.getDeviceStateManager().notifyError(deviceInfo == null ? null : deviceInfo.getDeviceExt(), error);
        }
    }

    /**
     * Both conditions must hold: the vendor/product pair passes the S18 compatibility check and
     * the opcode is one of 9, 10, 11, 12, 13 or 231. Example: a compatible device asking for
     * opcode 2 still gets the standard GetTargetInfoCmd, and an incompatible one asking for opcode
     * 9 gets the standard GetDeviceRunInfoCmd.
     */
    private boolean isS18CommandSupported(BluetoothDeviceInfo deviceInfoExt, int opCode) {
        boolean isVendorExist = ThirdPartyVendor.checkS18Compatibility(deviceInfoExt.getVendorID(), deviceInfoExt.getProductID());
        return isVendorExist && (opCode == 9 || opCode == 10 || opCode == 11 || opCode == 12 || opCode == 13 || opCode == 231);
    }

    /**
     * Null parameters are handled three ways: opcodes 1, 4, 8, 16, 49, 51, 53, 80, 81, 226, 229,
     * 242, 243 and 244 need one and yield null without it; 2, 3, 9 and 12 build a default; the
     * rest ignore baseParam. Each cast assumes the caller passed the param class matching the
     * opcode; a mismatch throws ClassCastException.
     */
    private CommandBase createBaseCommand(BluetoothDeviceInfo deviceInfoExt, int opCode, BaseParam baseParam) {
        CommandBase command = null;
        switch (opCode) {
            case 1:
                if (baseParam != null) {
                    command = new DataCmd((DataParam) baseParam);
                }
                break;
            case 2:
                // Defaults used when no parameter is given: -1 for target info here and for run
                // info at opcode 9, 0 for reboot.
                command = baseParam == null ? new GetTargetInfoCmd(new GetTargetInfoParam(-1)) : new GetTargetInfoCmd((GetTargetInfoParam) baseParam);
                break;
            case 3:
                command = baseParam == null ? new RebootDeviceCmd(new RebootDeviceParam(0)) : new RebootDeviceCmd((RebootDeviceParam) baseParam);
                break;
            case 4:
                if (baseParam != null) {
                    command = new NotifyAppInfoCmd((NotifyAppInfoParam) baseParam);
                }
                break;
            case 6:
                command = new DisconnectClassicBluetoothCmd();
                break;
            case 8:
                if (baseParam != null) {
                    command = new SetTargetInfoCmd((SetTargetInfoParam) baseParam);
                }
                break;
            case 9:
                command = baseParam == null ? new GetDeviceRunInfoCmd(new GetDeviceRunInfoParam(-1)) : new GetDeviceRunInfoCmd((GetDeviceRunInfoParam) baseParam);
                break;
            case 10:
                // The communication way is taken from the device, not from baseParam: 0 when the
                // device uses BLE, 1 otherwise.
                SetCommunicationWayParam setCommunicationWayParam = new SetCommunicationWayParam(deviceInfoExt.isUseBleType() ? 0 : 1);
                command = new SetCommunicationWayCmd(setCommunicationWayParam);
                break;
            case 11:
                command = new WakeUpClassicBluetoothCmd();
                break;
            case 12:
                if (baseParam == null) {
                    // Without a parameter the phone virtual address stored in the device state
                    // manager is used; if it is null or not exactly 4 bytes the break leaves
                    // command null and the caller gets nothing to send.
                    byte[] realAddr = this.sdkManager.getDeviceStateManager().getPhoneVirtualAddress();
                    if (realAddr == null || realAddr.length != 4) {
                        XLog.e(logTag, "-notifyPhoneVirtualAddr- error: invalid mPhoneVirtualAddr");
                        break;
                    }

                    SetPhoneVirtualAddrParam setPhoneVirtualAddrParam = new SetPhoneVirtualAddrParam(realAddr);
                    command = new SetPhoneVirtualAddrCmd(setPhoneVirtualAddrParam);
                } else {
                    command = new SetPhoneVirtualAddrCmd((SetPhoneVirtualAddrParam) baseParam);
                }
                break;
            case 15:
                command = new NotifyUnboundCmd();
                break;
            case 16:
                if (baseParam != null) {
                    command = new NotifyA2fStatusCmd((NotifyA2fStatusParam) baseParam);
                }
                break;
            case 49:
                if (baseParam != null) {
                    command = new AsrResultCmd((AsrResultParam) baseParam);
                }
                break;
            case 51:
                if (baseParam != null) {
                    command = new TtsResultCmd((TtsResultParam) baseParam);
                }
                break;
            case 53:
                if (baseParam != null) {
                    command = new NlpResultCmd((NlpResultParam) baseParam);
                }
                break;
            case 80:
                if (baseParam != null) {
                    command = new AuthCheckCmd((AuthCheckParam) baseParam);
                }
                break;
            case 81:
                if (baseParam != null) {
                    command = new AuthSendCalcResultCmd((AuthSendCalcResultParam) baseParam);
                }
                break;
            case 208:
                // A default StartSpeechParam is always used; any baseParam passed for 208 is
                // ignored.
                StartSpeechParam startSpeechParam = new StartSpeechParam();
                command = new StartSpeechCmd(startSpeechParam);
                break;
            case 209:
                command = new StopSpeechCmd();
                break;
            case 210:
                command = new CancelSpeechCmd();
                break;
            case 225:
                command = new GetUpdateFileOffsetCmd();
                break;
            case 226:
                if (baseParam != null) {
                    command = new InquireUpdateCmd((InquireUpdateParam) baseParam);
                }
                break;
            case 227:
                command = new EnterUpdateModeCmd();
                break;
            case 228:
                command = new ExitUpdateModeCmd();
                break;
            case 229:
                if (baseParam != null) {
                    command = new FirmwareUpdateBlockCmd((FirmwareUpdateBlockParam) baseParam);
                }
                break;
            case 230:
                command = new FirmwareUpdateStatusCmd();
                break;
            case 231:
                command = new NotifyUbootUpdateModeCmd();
                break;
            case 242:
                if (baseParam != null) {
                    command = new SetDeviceConfigCmd((SetDeviceConfigParam) baseParam);
                }
                break;
            case 243:
                if (baseParam != null) {
                    command = new GetDeviceConfigCmd((GetDeviceConfigParam) baseParam);
                }
                break;
            case 244:
                XLog.e(logTag, "createBaseProtocolCmd: app can't send notify command:" + opCode);
                if (baseParam != null) {
                    command = new NotifyDeviceConfigCmd((NotifyDeviceConfigParam) baseParam);
                }
                break;
            default:
                // Unlisted opcodes, for example 5, 7 and 13, return null after this log line.
                XLog.e(logTag, "Current not Support create this  Command:" + Integer.toHexString(opCode));
        }

        return command;
    }

    /**
     * Builds the S18 variants for opcodes 9, 10, 11, 12 and 231 with the same defaulting as
     * createBaseCommand: 9 uses a -1 parameter when none is given, 10 derives its value from the
     * BLE flag, and 12 falls back to the stored 4-byte phone virtual address. Any other opcode is
     * logged and returns null.
     */
    private CommandBase createJieliCommand(BluetoothDeviceInfo deviceInfoExt, int opCode, BaseParam baseParam) {
        CommandBase command = null;
        switch (opCode) {
            case 9:
                if (baseParam == null) {
                    DevicePrivateDataParam devicePrivateDataParam = new DevicePrivateDataParam(-1);
                    command = new DevicePrivateDataCmd(devicePrivateDataParam);
                } else {
                    command = new DevicePrivateDataCmd((DevicePrivateDataParam) baseParam);
                }
                break;
            case 10:
                NotifyCommunicationWayParam notifyCommunicationWayParam = new NotifyCommunicationWayParam(deviceInfoExt.isUseBleType() ? 0 : 1);
                command = new NotifyCommunicationWayCmd(notifyCommunicationWayParam);
                break;
            case 11:
                command = new NotifyClassicBluetoothWakeUpCmd();
                break;
            case 12:
                if (baseParam == null) {
                    byte[] realAddr = this.sdkManager.getDeviceStateManager().getPhoneVirtualAddress();
                    if (realAddr == null || realAddr.length != 4) {
                        XLog.e(logTag, "-notifyPhoneVirtualAddr- error: invalid mPhoneVirtualAddr");
                        break;
                    }

                    NotifyPhoneVirtualAddrParam notifyPhoneVirtualAddrParam = new NotifyPhoneVirtualAddrParam(realAddr);
                    command = new NotifyPhoneVirtualAddrCmd(notifyPhoneVirtualAddrParam);
                } else {
                    command = new NotifyPhoneVirtualAddrCmd((NotifyPhoneVirtualAddrParam) baseParam);
                }
                break;
            case 231:
                command = new NotifyDeviceEnterUpdateModeCmd();
                break;
            default:
                XLog.e(logTag, "Current not Support create this Jieli Command:" + Integer.toHexString(opCode));
        }

        return command;
    }

    /**
     * First tries a product-specific builder chosen by vendor ID and then product ID; if none
     * applies or it returns null, VendorCmdFactory is asked with vendroType plus both IDs.
     * Example: vendor 10007 with product 13503 builds nothing here and passes type 3; vendor 23117
     * whose builder returns null passes type 1; an unlisted vendor passes type 0.
     */
    private CommandBase createVendorCommand(BluetoothDeviceInfo deviceInfoExt, int opCode, BaseParam baseParam) {
        CommandBase command = null;
        // vendor family handed to the fallback factory when no specific command was created
        int vendroType = 0;
        switch (deviceInfoExt.getVendorID()) {
            case 1494:
                command = this.createAi2000Command(deviceInfoExt, opCode, baseParam);
                vendroType = 2;
                break;
            case 23117:
                command = this.createZiMiCommand(deviceInfoExt, opCode, baseParam);
                vendroType = 1;
                break;
            case 10007:
                // Only vendor 10007 branches on the product ID; products 13500, 20506, 20508 and
                // 20512 leave vendroType at 0 for the fallback.
                switch (deviceInfoExt.getProductID()) {
                    case 13500:
                        command = this.createJlCommand(deviceInfoExt, opCode, baseParam);
                        break;
                    case 13503:
                        vendroType = 3;
                        break;
                    case 20506:
                    case 20508:
                    case 20512:
                        command = this.createOneMoreCommand(deviceInfoExt, opCode, baseParam);
                        break;
                    default:
                        XLog.w(logTag, "invalid productID:" + Integer.toHexString(deviceInfoExt.getProductID()) + ".create command failed");
                }
        }

        // The fallback runs whenever the specific builder returned null, including when it was
        // called but did not know the opcode.
        if (command == null) {
            XLog.d(logTag, "not find command, try to create by vendor.");
            command = VendorCmdFactory.createCommand(vendroType, deviceInfoExt.getVendorID(), deviceInfoExt.getProductID(), opCode, baseParam);
            if (command == null) {
                XLog.w(logTag, "invalid vendorID:" + Integer.toHexString(deviceInfoExt.getVendorID()) + ".create command failed");
            }
        }

        return command;
    }

    /**
     * Only product 13500 is built; any other product returns null, which sends createVendorCommand
     * on to its fallback factory with vendroType 0.
     */
    private CommandBase createJlCommand(BluetoothDeviceInfo deviceInfoExt, int opCode, BaseParam baseParam) {
        CommandBase command = null;
        switch (deviceInfoExt.getProductID()) {
            case 13500:
                command = JieLiCommandFactory.createCommand(opCode, baseParam);
                break;
            default:
                XLog.w(logTag, "JL invalid productID" + Integer.toHexString(deviceInfoExt.getProductID()) + ".create command failed");
        }

        return command;
    }

    /**
     * Accepts six product IDs for outgoing commands, all built by ZiMiCommandFactory.
     */
    private CommandBase createZiMiCommand(BluetoothDeviceInfo deviceInfoExt, int opCode, BaseParam baseParam) {
        // Any product outside these six returns null, so createVendorCommand falls back with
        // vendroType 1. The inbound dispatch for vendor 23117 accepts only four of these IDs;
        // 47618 and 47619 are not among them.
        CommandBase command = null;
        switch (deviceInfoExt.getProductID()) {
            case 44033:
            case 47618:
            case 47619:
            case 47620:
            case 59905:
            case 59906:
                command = ZiMiCommandFactory.createCommand(deviceInfoExt, opCode, baseParam);
                break;
            default:
                XLog.w(logTag, "ZiMi invalid productID" + Integer.toHexString(deviceInfoExt.getProductID()) + ".create command failed");
        }

        return command;
    }

    /**
     * Repeats the three product IDs already matched by createVendorCommand; any other product
     * returns null and the fallback factory is called with vendroType 0.
     */
    private CommandBase createOneMoreCommand(BluetoothDeviceInfo deviceInfoExt, int opCode, BaseParam baseParam) {
        CommandBase command = null;
        switch (deviceInfoExt.getProductID()) {
            case 20506:
            case 20508:
            case 20512:
                command = OneMoreCommandFactory.createCommand(deviceInfoExt, opCode, baseParam);
                break;
            default:
                XLog.w(logTag, "OneMore invalid productID:" + Integer.toHexString(deviceInfoExt.getProductID()) + ".create command failed");
        }

        return command;
    }

    /**
     * Only product 8452 is built; for anything else null comes back and createVendorCommand tries
     * its fallback with vendroType 2.
     */
    private CommandBase createAi2000Command(BluetoothDeviceInfo deviceInfoExt, int opCode, BaseParam baseParam) {
        CommandBase command = null;
        switch (deviceInfoExt.getProductID()) {
            case 8452:
                command = AI2000CmdFactory.createCommand(deviceInfoExt, opCode, baseParam);
                break;
            default:
                XLog.w(logTag, "AI2000 invalid productID:" + Integer.toHexString(deviceInfoExt.getProductID()) + ".create command failed");
        }

        return command;
    }

    /**
     * Handles every opcode other than 240 and 241. Invalid opcodes get a status-2 reply when
     * requested, opcode 1 carries data, and the rest split by packet type: type 0 is a reply to a
     * command sent from here, type 1 a command the device initiated; other types are ignored. The
     * command argument is the decoded form of the packet and is cast to the class its opcode
     * expects.
     */
    private void parseReceivedCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int opCode) {
        // When the device asked for a reply, a bare CommandBase carrying the incoming sequence
        // number and status 2 answers the unrecognized opcode.
        if (!Command.getValidCommandList().contains(opCode)) {
            XLog.w(logTag, "=====parseReceiveUnSupportCmd======::opCode:" + Integer.toHexString(opCode));
            if (1 == packet.getHasResponse()) {
                CommandBase responseCommand = new CommandBase(opCode, "unknownCommand " + Integer.toHexString(opCode));
                responseCommand.setOpCodeSn(packet.getOpCodeSn());
                responseCommand.setStatus(2);
                this.sendCommandResponse(deviceInfoExt, responseCommand);
            }
        } else if (opCode == 1) {
            // Data packets skip the type split, so both replies and device-initiated data are
            // dispatched the same way.
            this.dispatchPacketData(deviceInfoExt, packet);
        } else {
            int type = packet.getType();
            switch (type) {
                case 0:
                    XLog.d(logTag, "=====parseReceiveCmdResponse======::opCode:" + Integer.toHexString(opCode));
                    String msg;
                    int back;
                    switch (opCode) {
                        case 3:
                            // A successful reboot reply reports a connection failure for the
                            // device and clears update mode if it was set; a non-zero status
                            // changes nothing.
                            back = packet.getStatus();
                            if (back == 0) {
                                this.sdkManager.reportConnectFailure(deviceInfoExt.getDeviceExt());
                                if (!deviceInfoExt.isUpdateMode()) {
                                    break;
                                }

                                deviceInfoExt.setIsUpdateMode(false);
                            }
                            break;
                        case 5:
                            msg = "setMaxCommunicationMtu is Deprecated. ";
                            XLog.d(logTag, msg);
                            // Returns directly rather than breaking, since opcode 5 needs no
                            // further handling.
                            return;
                        case 15:
                            // An unbind reply removes the virtual address stored for the device's
                            // BLE address.
                            this.sdkManager.getDeviceStateManager().removeDeviceVirtualAddress(deviceInfoExt.getBleAddress());
                            break;
                        case 226:
                            // Only a successful reply with a response body updates state:
                            // can-update flag 0 stores backup mode 0 and releases the update
                            // manager's waiting-for-update lock, and flag 3 stores backup mode 1;
                            // any other flag leaves backup mode unchanged. sendCommandAsync later
                            // reads this backup mode for opcode 0xe3.
                            InquireUpdateCmd inquireUpdateCmd = (InquireUpdateCmd) command;
                            back = inquireUpdateCmd.getStatus();
                            if (back == 0) {
                                InquireUpdateResponse response = inquireUpdateCmd.getResponse();
                                if (response != null) {
                                    int backupFlag = response.getCanUpdateFlag();
                                    if (backupFlag == 0) {
                                        deviceInfoExt.setBackUpMode(0);
                                        XLog.d(logTag, "-releaseWaitingForUpdateLock- >>>> ");
                                        this.sdkManager.getUpdateManager().releaseWaitingForUpdateLock();
                                    }

                                    if (backupFlag == 3) {
                                        deviceInfoExt.setBackUpMode(1);
                                    }
                                }
                            }
                            break;
                        case 227:
                            EnterUpdateModeCmd enterUpdateModeCmd = (EnterUpdateModeCmd) command;
                            back = enterUpdateModeCmd.getStatus();
                            // A failed enter-update reply clears the update-mode flag set by
                            // sendCommandAsync; a successful one keeps it set.
                            if (back != 0 && deviceInfoExt.isUpdateMode()) {
                                deviceInfoExt.setIsUpdateMode(false);
                            }

                            msg = "Enter Update Mode Response.";
                            XLog.d(logTag, msg);
                            break;
                        case 228:
                            if (deviceInfoExt.isUpdateMode()) {
                                deviceInfoExt.setIsUpdateMode(false);
                            }
                            break;
                        case 229:
                            break;
                        case 230:
                            // Example: status 0 with response result 0 records failed reason 1031,
                            // while status 1 records nothing. In every case update mode is cleared
                            // afterwards.
                            FirmwareUpdateStatusCmd command1 = (FirmwareUpdateStatusCmd) command;
                            int status = command1.getStatus();
                            if (status == 0) {
                                FirmwareUpdateStatusResponse response = command1.getResponse();
                                if (response != null) {
                                    status = response.getResult();
                                    if (status == 0) {
                                        deviceInfoExt.setFailedReason(1031);
                                    }
                                }
                            }

                            if (deviceInfoExt.isUpdateMode()) {
                                deviceInfoExt.setIsUpdateMode(false);
                            }
                            break;
                        case 231:
                            // The reply's packet status drives the same handler used for the
                            // vendor custom opcode 6 notification.
                            this.handleUbootUpdateNotify(deviceInfoExt, packet);
                            break;
                        case 208:
                        case 209:
                        case 210:
                            // Start, stop and cancel speech replies are passed to the voice
                            // manager as raw packets.
                            this.sdkManager.getVoiceManager().parseVoiceCmd(deviceInfoExt, packet);
                            break;
                        default:
                            XLog.w(logTag, "Receive Command " + Integer.toHexString(opCode) + " response with no process");
                    }
                    break;
                case 1:
                    XLog.d(logTag, "=====parseReceiveCmd======::opCode:" + Integer.toHexString(opCode));
                    switch (opCode) {
                        case 7:
                            // The acknowledgement (status 0, incoming sequence number) goes out
                            // before any state change. State only changes when the device is
                            // verified: the authorized flag is cleared, then EDR status 0
                            // refreshes the connection state and status 1 checks the EDR profile
                            // state; other status values do nothing more.
                            ReportEdrStatusCmd reportEdrStatusCmd = (ReportEdrStatusCmd) command;
                            reportEdrStatusCmd.setOpCodeSn(packet.getOpCodeSn());
                            if (1 == packet.getHasResponse()) {
                                reportEdrStatusCmd.setStatus(0);
                                this.sendCommandResponse(deviceInfoExt, reportEdrStatusCmd);
                            }

                            boolean isVerified = deviceInfoExt.isVerified();
                            if (isVerified) {
                                // isVerified is true on this branch, so this always stores false.
                                deviceInfoExt.setAuthorized(!isVerified);
                                BluetoothDevice edrDevice = deviceInfoExt.getEdrDevice();
                                ReportEdrStatusParam reportEdrStatusParam = reportEdrStatusCmd.getParam();
                                if (reportEdrStatusParam.getEdrStatus() == 0) {
                                    XLog.w(logTag, "CMD_F2A_EDR_STATUS --> DISCONNECTED.");
                                    this.sdkManager.getProfileManager().refreshConnectionState(deviceInfoExt);
                                } else if (reportEdrStatusParam.getEdrStatus() == 1) {
                                    XLog.w(logTag, "CMD_F2A_EDR_STATUS --> CONNECTED.");
                                    // Profile state 2 leads to an SPP connection for devices not
                                    // using BLE; any other state reports a connection failure and
                                    // error 8200 asking for a device reset.
                                    if (2 == this.sdkManager.getProfileManager().getProfileConnectionState(edrDevice)) {
                                        if (!deviceInfoExt.isUseBleType()) {
                                            this.sdkManager.getSppConnectionManager().connectSppDevice(deviceInfoExt);
                                        }
                                    } else {
                                        this.sdkManager.reportConnectFailure(deviceInfoExt.getDeviceExt());
                                        BaseError error = new BaseError(2, 8200, "Cannot connect Edr, need to reset device");
                                        this.sdkManager.getDeviceStateManager().notifyError(deviceInfoExt.getDeviceExt(), error);
                                    }
                                }
                            }
                            break;
                        case 13:
                            // The reply echoes the requested btOp in a DeviceNotifyOpResponse; the
                            // low-power handling below runs whether or not a reply was requested.
                            DeviceNotifyOpCmd deviceNotifyOpCmd = (DeviceNotifyOpCmd) command;
                            deviceNotifyOpCmd.setOpCodeSn(packet.getOpCodeSn());
                            if (1 == packet.getHasResponse()) {
                                deviceNotifyOpCmd.setStatus(0);
                                int btOp = deviceNotifyOpCmd.getParam().getBtOp();
                                deviceNotifyOpCmd.setResponse(new DeviceNotifyOpResponse(btOp));
                                this.sendCommandResponse(deviceInfoExt, deviceNotifyOpCmd);
                            }

                            this.handleLowPowerMode(deviceInfoExt, deviceNotifyOpCmd.getParam().getBtOp());
                            break;
                        case 80:
                            // Both authentication steps (80 and 81) are handed to the auth manager
                            // with the decoded command.
                            this.sdkManager.getAuth().handleCheckResponse(deviceInfoExt, command);
                            break;
                        case 81:
                            this.sdkManager.getAuth().handleCalcResultResponse(deviceInfoExt, command);
                            break;
                        default:
                            XLog.w(logTag, "Handler::" + "opCode:" + Integer.toHexString(opCode) + " to Upper App Process");
                            // Any other valid device-initiated opcode is forwarded unchanged to
                            // the app through the device state manager.
                            this.sdkManager.getDeviceStateManager().notifyDeviceCommand(deviceInfoExt.getDeviceExt(), command);
                    }
            }

        }
    }

    /**
     * Reached from opcode 231 replies and vendor custom opcode 6 replies. Status 0 marks the
     * device as waiting for update, registers it for reconnection, then drops or reconnects the
     * link by transport: BLE schedules a reconnect, SPP disconnects the EDR or SPP link. A
     * non-zero status reports the update as failed. The return value is 0 on every path and
     * callers ignore it.
     */
    private int handleUbootUpdateNotify(BluetoothDeviceInfo deviceInfoExt, BasePacket packet) {
        int status = packet.getStatus();
        if (status == 0) {
            deviceInfoExt.setIsWaitingForUpdate(true);
            this.sdkManager.getUpdateManager().setReconnectDeviceInfo(deviceInfoExt);
            BluetoothDevice edrDevice = deviceInfoExt.getEdrDevice();
            XLog.d(logTag, "-disconnect- mEdrDevice : " + deviceInfoExt.getDeviceName() + ", CommWay : " + (deviceInfoExt.isUseBleType() ? "ble" : "spp"));
            // SPP transport: with a known EDR device in profile state 2 the EDR link is
            // disconnected, with SPP as fallback; with no EDR device an active SPP link (status 2
            // or 4) is disconnected directly.
            if (!deviceInfoExt.isUseBleType()) {
                boolean isConnectEdr;
                boolean disconnectEdrRet;
                if (edrDevice != null) {
                    isConnectEdr = 2 == this.sdkManager.getProfileManager().getProfileConnectionState(edrDevice);
                    XLog.i(logTag, "-handle CMD_OTA_NOTIFY_UBOOT_UPDATE_MODE- isConnectEdr : " + isConnectEdr);
                    if (isConnectEdr) {
                        disconnectEdrRet = this.sdkManager.getProfileManager().disconnectEdrDevice(edrDevice);
                        XLog.i(logTag, "-handle CMD_OTA_NOTIFY_UBOOT_UPDATE_MODE- disconnectEdrRet : " + disconnectEdrRet);
                        // SPP is only disconnected when the EDR disconnect call returned false and
                        // the SPP status is 2 or 4.
                        if (!disconnectEdrRet && (deviceInfoExt.getSppStatus() == 2 || deviceInfoExt.getSppStatus() == 4)) {
                            XLog.i(logTag, "-handle CMD_OTA_NOTIFY_UBOOT_UPDATE_MODE- disconnectSppDevice due to disconnectEdrRet failed..");
                            this.sdkManager.getSppConnectionManager().disconnectSppDevice(deviceInfoExt);
                        }
                    } else {
                        // The EDR link is not in state 2 here, so nothing is disconnected; a
                        // reconnect check runs when either the OTA or the GATT status is 0.
                        if (deviceInfoExt.getOtaStatus() == 0 || deviceInfoExt.getGattStatus() == 0) {
                            this.sdkManager.getUpdateManager().checkNeedReConnect(deviceInfoExt, 0, 0);
                        }

                        return 0;
                    }
                } else if (deviceInfoExt.getSppStatus() == 2 || deviceInfoExt.getSppStatus() == 4) {
                    XLog.i(logTag, "-handle CMD_OTA_NOTIFY_UBOOT_UPDATE_MODE- disconnectSppDevice due to mEdrDevice null ");
                    this.sdkManager.getSppConnectionManager().disconnectSppDevice(deviceInfoExt);
                }
            } else {
                // BLE transport disconnects nothing here and only schedules a reconnect with 5000
                // passed to the update manager.
                this.sdkManager.getUpdateManager().scheduleReconnect(5000);
            }

            return 0;
        } else {
            XLog.w(logTag, "CMD_OTA_NOTIFY_UBOOT_UPDATE_MODE " + "-Error- ");
            this.sdkManager.getUpdateManager().onUpdateFailed();
            return 0;
        }
    }

    /**
     * Maps the device's btOp to a power-mode notification, inverted: btOp 0 reports power mode 1,
     * btOp 1 reports power mode 0 and also refreshes the connection state, then reconnects the
     * profile when an EDR device is known and the GATT or OTA status is 0. Any other btOp is
     * ignored; the method always returns 0.
     */
    private int handleLowPowerMode(BluetoothDeviceInfo deviceInfoExt, int btOp) {
        switch (btOp) {
            case 0:
                XLog.i(logTag, "Device enter Low Power Mode." + "disconnect edr:" + deviceInfoExt.getDeviceAddress());
                this.sdkManager.getDeviceStateManager().notifyPowerMode(deviceInfoExt.getDeviceExt(), 1);
                break;
            case 1:
                XLog.i(logTag, "Device exit Low Power Mode:" + deviceInfoExt.getDeviceAddress());
                this.sdkManager.getDeviceStateManager().notifyPowerMode(deviceInfoExt.getDeviceExt(), 0);
                this.sdkManager.getProfileManager().refreshConnectionState(deviceInfoExt);
                if (deviceInfoExt.getEdrDevice() != null && (deviceInfoExt.getGattStatus() == 0 || deviceInfoExt.getOtaStatus() == 0)) {
                    this.sdkManager.connectDeviceProfile(deviceInfoExt.getDeviceExt());
                }
        }

        return 0;
    }

    /**
     * Payloads whose XM opcode is 208 go to the voice manager as voice data; every other payload
     * goes to the app as raw bytes through notifyDeviceData.
     */
    private void dispatchPacketData(BluetoothDeviceInfo deviceInfoExt, BasePacket packet) {
        XLog.d(logTag, "packet.getXmOpCode() : " + Integer.toHexString(packet.getXmOpCode()));
        if (packet.getXmOpCode() == 208) {
            this.sdkManager.getVoiceManager().onVoiceDataReceive(packet.getParamData());
        } else {
            this.sdkManager.getDeviceStateManager().notifyDeviceData(deviceInfoExt.getDeviceExt(), packet.getParamData());
        }
    }

    /**
     * The custom opcode comes from casting the decoded command to VendorCmdWithResponse, so a 241
     * packet must be decoded into that type. Vendor 1494 reaches only the product 8452 handler,
     * vendor 10007 branches on product, vendor 23117 on its own product list, and other vendors
     * are only logged.
     */
    private void dispatchVendorCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet) {
        int customOpCode = ((VendorCmdWithResponse) command).getParam().getCustomOp();
        switch (deviceInfoExt.getVendorID()) {
            case 1494:
                this.handleOneMoreCommand(deviceInfoExt, command, packet, customOpCode);
                break;
            case 10007:
                this.dispatchOneMoreCommand(deviceInfoExt, command, packet, customOpCode);
                break;
            case 23117:
                this.handleZiMiCommand(deviceInfoExt, command, packet, customOpCode);
                break;
            default:
                XLog.w(logTag, "invalid vendor ID " + Integer.toHexString(deviceInfoExt.getVendorID()));
        }

    }

    /**
     * For opcode 240 the custom opcode is the first parameter byte; the command argument is not
     * read at all. Null or empty parameter data is logged and dropped. Unknown custom opcodes are
     * answered with status 2; known ones split by packet type like parseReceivedCommand.
     */
    private void handleJieliVendorCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet) {
        int type = packet.getType();
        int hasResponse = packet.getHasResponse();
        byte[] paramData = packet.getParamData();
        if (paramData != null && paramData.length > 0) {
            XLog.d(logTag, "-handleJLS18Cmd- pack : " + packet.toString());
            int length = paramData.length;
            int customOpCode = CHexConver.byteToInt(paramData[0]);
            if (!VendorJLS18Cmd.getJLS18CmdList().contains(customOpCode)) {
                XLog.e(logTag, "-handleJLS18Cmd- receive invalid customOpCode : " + Integer.toHexString(customOpCode));
                if (1 == hasResponse) {
                    CustomCommonParam customCommonParam = new CustomCommonParam(customOpCode);
                    // The status-2 reply reuses the incoming sequence number and wraps the unknown
                    // custom opcode in a generic JLS18 command.
                    JLS18CmdBase<CustomCommonParam, CustomCommonResponse> responseCommand = new JLS18CmdBase<CustomCommonParam, CustomCommonResponse>("unknownCommand", customCommonParam);
                    responseCommand.setOpCodeSn(packet.getOpCodeSn());
                    responseCommand.setStatus(2);
                    this.sendCommandResponse(deviceInfoExt, responseCommand);
                }

            } else {
                int data;
                switch (type) {
                    case 0:
                        XLog.d(logTag, "=====parseJieliReceiveCmdResponse======::opCode:" + Integer.toHexString(customOpCode));
                        // Among replies only custom opcode 6 is handled, using the same uboot
                        // update path as opcode 231.
                        switch (customOpCode) {
                            case 6:
                                this.handleUbootUpdateNotify(deviceInfoExt, packet);
                                return;
                            default:
                                XLog.w(logTag, "Receive jieli Command response With No process");
                                return;
                        }

                    case 1:
                        XLog.d(logTag, "=====parseJieliReceiveCmd======::opCode:" + Integer.toHexString(customOpCode));
                        switch (customOpCode) {
                            case 5:
                                // Custom opcode 5 needs at least two bytes; a single-byte payload
                                // is dropped without a reply. Example: bytes 0x05, 0x00 build
                                // DeviceBluetoothNotifyCmd(0), answer with a response echoing 0
                                // when requested, then call handleLowPowerMode with 0, which
                                // reports power mode 1.
                                if (length > 1) {
                                    data = CHexConver.byteToInt(paramData[1]);
                                    DeviceBluetoothNotifyCmd deviceBluetoothNotifyCmd = new DeviceBluetoothNotifyCmd(data);
                                    deviceBluetoothNotifyCmd.setOpCodeSn(packet.getOpCodeSn());
                                    if (1 == hasResponse) {
                                        deviceBluetoothNotifyCmd.setStatus(0);
                                        DeviceBluetoothNotifyResponse response = new DeviceBluetoothNotifyResponse(data);
                                        response.setCustomOpCode(customOpCode);
                                        deviceBluetoothNotifyCmd.setCustomResponse(response);
                                        this.sendCommandResponse(deviceInfoExt, deviceBluetoothNotifyCmd);
                                    }

                                    this.handleLowPowerMode(deviceInfoExt, data);
                                }
                                return;
                            default:
                                XLog.w(logTag, "Receive jieli Command With No process");
                                return;
                        }

                    // Any other packet type passes through with no action.
                    default:
                }
            }
        } else {
            XLog.e(logTag, "Invalid paramData:" + packet.toString());
        }
    }

    /**
     * Only four product IDs are accepted for vendor 23117 here; any other product is logged and
     * nothing is answered.
     */
    private void handleZiMiCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int customOpCode) {
        switch (deviceInfoExt.getProductID()) {
            case 44033:
            case 47620:
            case 59905:
            case 59906:
                this.handleZiMiNzbt01Command(deviceInfoExt, command, packet, customOpCode);
                break;
            default:
                XLog.w(logTag, "ZiMi invalid vendor ID");
        }

    }

    private void handleZiMiNzbt01Command(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int customOpCode) {
        // Unknown custom opcodes get a status-2 reply carrying the packet's own opcode (241 on
        // this path) and sequence number, not the custom opcode.
        if (!VendorZiMiCmd.getZiMiNZBT01CmdList().contains(customOpCode)) {
            XLog.w(logTag, "=====ZiMi_NZBT01 parseReceiveUnSupportCmd======::customOpCode:" + Integer.toHexString(customOpCode));
            if (1 == packet.getHasResponse()) {
                CommandBase responseCommand = new CommandBase(packet.getOpCode(), "unknownCommand " + Integer.toHexString(customOpCode));
                responseCommand.setOpCodeSn(packet.getOpCodeSn());
                responseCommand.setStatus(2);
                this.sendCommandResponse(deviceInfoExt, responseCommand);
            }

        } else {
            this.handleCustomOpCode(deviceInfoExt, command, packet, customOpCode);
        }
    }

    /**
     * Vendor 10007 inbound routing: 8452 shares its handler with vendor 1494, 13503 and the three
     * 205xx products have their own lists, and any other product is logged only.
     */
    private void dispatchOneMoreCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int customOpCode) {
        switch (deviceInfoExt.getProductID()) {
            case 8452:
                this.handleJieliAi2000Command(deviceInfoExt, command, packet, customOpCode);
                break;
            case 13503:
                this.handleJieliAnbeiCommand(deviceInfoExt, command, packet, customOpCode);
                break;
            case 20506:
            case 20508:
            case 20512:
                this.handleOneMoreAir2sCommand(deviceInfoExt, command, packet, customOpCode);
                break;
            default:
                XLog.w(logTag, "OneMore invalid product ID ");
        }

    }

    private void handleJieliAnbeiCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int customOpCode) {
        // Same pattern as the other product handlers: an unlisted custom opcode gets a status-2
        // reply when one was requested, a listed one goes to handleCustomOpCode.
        if (!VendorJieliAnbeiCmd.getCmdList().contains(customOpCode)) {
            XLog.w(logTag, "=====JieLi Anbei parseReceiveUnSupportCmd======::customOpCode:" + Integer.toHexString(customOpCode));
            if (1 == packet.getHasResponse()) {
                CommandBase responseCommand = new CommandBase(packet.getOpCode(), "unknownCommand " + Integer.toHexString(customOpCode));
                responseCommand.setOpCodeSn(packet.getOpCodeSn());
                responseCommand.setStatus(2);
                this.sendCommandResponse(deviceInfoExt, responseCommand);
            }

        } else {
            this.handleCustomOpCode(deviceInfoExt, command, packet, customOpCode);
        }
    }

    private void handleOneMoreAir2sCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int customOpCode) {
        // Unlisted custom opcodes are answered with status 2 only when the packet asks for a
        // reply; listed ones are passed on unchanged.
        if (!VendorOneMoreCmd.getOneMoreCmdList().contains(customOpCode)) {
            XLog.w(logTag, "=====OneMore_Air2s parseReceiveUnSupportCmd======::customOpCode:" + Integer.toHexString(customOpCode));
            if (1 == packet.getHasResponse()) {
                CommandBase responseCommand = new CommandBase(packet.getOpCode(), "unknownCommand " + Integer.toHexString(customOpCode));
                responseCommand.setOpCodeSn(packet.getOpCodeSn());
                responseCommand.setStatus(2);
                this.sendCommandResponse(deviceInfoExt, responseCommand);
            }

        } else {
            this.handleCustomOpCode(deviceInfoExt, command, packet, customOpCode);
        }
    }

    private void handleJieliAi2000Command(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int customOpCode) {
        // The same list check is used for vendor 1494 and for vendor 10007 with product 8452,
        // since both dispatchers call this method.
        if (!VendorJieLiCmd.getAI2000CmdList().contains(customOpCode)) {
            XLog.w(logTag, "=====JieLi AI2000 parseReceiveUnSupportCmd======::customOpCode:" + Integer.toHexString(customOpCode));
            if (1 == packet.getHasResponse()) {
                CommandBase responseCommand = new CommandBase(packet.getOpCode(), "unknownCommand " + Integer.toHexString(customOpCode));
                responseCommand.setOpCodeSn(packet.getOpCodeSn());
                responseCommand.setStatus(2);
                this.sendCommandResponse(deviceInfoExt, responseCommand);
            }

        } else {
            this.handleCustomOpCode(deviceInfoExt, command, packet, customOpCode);
        }
    }

    /**
     * Vendor 1494 inbound routing; only product 8452 is accepted.
     */
    private void handleOneMoreCommand(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int customOpCode) {
        switch (deviceInfoExt.getProductID()) {
            case 8452:
                this.handleJieliAi2000Command(deviceInfoExt, command, packet, customOpCode);
                break;
            default:
                XLog.w(logTag, "OneMore invalid product ID ");
        }

    }

    /**
     * Final step for every accepted vendor custom opcode: replies (type 0) are only logged,
     * device-initiated commands (type 1) are forwarded to the app as the whole decoded command,
     * and other types are ignored. No reply is sent from here.
     */
    private void handleCustomOpCode(BluetoothDeviceInfo deviceInfoExt, CommandBase command, BasePacket packet, int customOpCode) {
        int type = packet.getType();
        switch (type) {
            case 0:
                XLog.d(logTag, "=====parseReceiveCmdResponse======::customOpCode:" + Integer.toHexString(customOpCode));
                break;
            case 1:
                XLog.d(logTag, "=====parseReceiveCmd======::customOpCode:" + Integer.toHexString(customOpCode));
                XLog.d(logTag, "Handler::" + "customOpCode:" + Integer.toHexString(customOpCode) + " to Upper App Process");
                this.sdkManager.getDeviceStateManager().notifyDeviceCommand(deviceInfoExt.getDeviceExt(), command);
        }

    }

    /**
     * Looked up again on every call from the engine's package name; all three send paths call this
     * before encoding so each packet names the target app.
     */
    private void attachTargetApp(CommandBase command) {
        command.setTargetApp(BasePacket.findTargetAppByPackageName(this.sdkManager.getPackageName()));
    }
}
