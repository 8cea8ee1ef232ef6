/*
 * Runs a firmware update over the RCSP command channel as a chain of request/response steps.
 * startOta records the device, and loadFirmware reads the whole file into memory on a background
 * pool and sends the first command. From then on, commandCallback handles each reply and sends the
 * next command: file-offset query, update inquiry, enter update mode, a loop of block transfers, a
 * status query, then a reboot request. Every outcome is published on one shared PublishSubject,
 * which register filters to the current otaDevice and delivers on the main thread. The running
 * flag blocks a second session; every error path and successful completion clear it, and the
 * constructor's listeners end a session when its device drops.
 */
package com.xiaomi.bluetooth.functions.ota;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.EnterUpdateModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.ExitUpdateModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.FirmwareUpdateBlockCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.FirmwareUpdateStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetUpdateFileOffsetCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.InquireUpdateCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.RebootDeviceCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.EnterUpdateModeResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.ExitUpdateModeResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.FirmwareUpdateBlockResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.FirmwareUpdateStatusResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.InquireUpdateResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.RebootDeviceResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.UpdateFileOffsetResponse;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.OtaErrorHintInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.beans.event.OtaEvent;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.events.EventBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.DeviceModel;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.commands.OtaCommand;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class OtaManager {
    private static final String TAG = "OtaManager";

    /**
     * Hot stream shared by every register subscriber; as a PublishSubject it does not replay, so
     * events sent before a subscription are lost to that subscriber.
     */
    private io.reactivex.subjects.PublishSubject<OtaEvent> eventSubject = io.reactivex.subjects.PublishSubject.create();

    /**
     * Progress denominator, set in loadFirmware to the file size minus 5% in integer arithmetic.
     */
    private int progressBaseSize;
    /**
     * Sum of block lengths the device has asked for, reset to 0 once the device allows the update;
     * progress uses it unless continuous OTA is supported.
     */
    private int sentBytes;
    /**
     * Whole firmware image; readFirmwareBlock slices every payload from this array.
     */
    private byte[] firmwareData;
    private XmBluetoothDeviceInfo otaDevice;
    /**
     * Volatile because the background loading task, command callbacks and bus listeners all read
     * or write it.
     */
    private volatile boolean running;
    /**
     * Decided by the enter-update-mode reply; when set, each block payload carries 4 extra CRC32
     * bytes.
     */
    private boolean useCrc32;
    /**
     * When true, progress is computed from the offset the device reports instead of from
     * sentBytes.
     */
    private boolean supportsContinuousOta;

    /**
     * Codes passed to OnOtaError; device-reported values (inquire flag, block result, SDK
     * sub-code) are forwarded unchanged, so subscribers can also see codes outside this list.
     */
    public static final int ERROR_READ_FILE = 1001;
    public static final int ERROR_PREPARE_FAILED = 1002;
    public static final int ERROR_TRANSFER_INCOMPLETE = 1003;
    public static final int ERROR_COMMAND_FAILED = 1004;
    public static final int ERROR_SEND_FAILED = 1005;
    public static final int ERROR_VERIFY_FAILED = 1006;
    public static final int ERROR_DISCONNECTED = 1007;
    public static final int ERROR_DEVICE_BUSY = 1008;
    public static final int ERROR_DEVICE_NOT_UPDATABLE = 1009;
    public static final int ERROR_UPDATE_REJECTED = 1010;
    public static final int ERROR_FILE_NOT_FOUND = 1011;
    public static final int ERROR_FIRMWARE_CHECK_FAILED = 1020;
    public static final int ERROR_CODE_20 = 20;
    public static final int ERROR_CODE_19 = 19;
    public static final int ERROR_CODE_18 = 18;
    public static final int ERROR_CODE_17 = 17;
    public static final int ERROR_CODE_16 = 16;
    public static final int ERROR_UNKNOWN = 1100;

    /**
     * Progress events are capped here, so completion is signalled by OnOtaEnd rather than by a
     * progress of 100.
     */
    public static final int MAX_PROGRESS_PERCENT = 99;

    /**
     * Single handler for all replies: it dispatches on the opcode and, on success, sends the next
     * command with itself as callback, which is what chains the steps together.
     */
    private CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(BluetoothDeviceExt bluetoothDevice, CommandBase command) {
            LogManager.i(TAG, "onCommandResponse: cmdId = " + command.getOpCode());
            switch (command.getOpCode()) {
                // Reply to the offset query from loadFirmware: the device names a file region,
                // which is read without CRC and sent as the payload of command 226.
                case 225: // update file offset
                    // Cleared here because the CRC choice is made later, by the enter-update-mode
                    // reply.
                    OtaManager.this.useCrc32 = false;
                    UpdateFileOffsetResponse updateFileOffsetRsp = ((GetUpdateFileOffsetCmd) command).getResponse();
                            if (updateFileOffsetRsp != null) {
                                int nextFlagOffsetAddr = updateFileOffsetRsp.getUpdateFileFlagOffset();
                                int nextFlagLeftLen = updateFileOffsetRsp.getUpdateFileFlagLen();
                                OtaCommand.sendCommandWithParam(OtaManager.this.otaDevice.getBluetoothDeviceExt(),
                                        226, readFirmwareBlock(nextFlagOffsetAddr, nextFlagLeftLen, false), commandCallback);
                            } else {
                    processOtaError(command.getOpCode(), ERROR_COMMAND_FAILED);
                            }
                    break;
                case 226: // inquire update
                    // A flag other than 0, 1 or 3 becomes the error code itself, so a flag of 2
                    // reaches subscribers as error code 2.
                    InquireUpdateResponse queryDeviceStateRsp = ((InquireUpdateCmd) command).getResponse();
                            if (queryDeviceStateRsp != null) {
                    // 0 and 3 allow the update, 1 means the device cannot be updated
                                if (queryDeviceStateRsp.getCanUpdateFlag() == 0 || queryDeviceStateRsp.getCanUpdateFlag() == 3) {
                                    // Reset before entering update mode so progress counts only
                                    // this session's blocks.
                                    OtaManager.this.sentBytes = 0;
                                    OtaCommand.sendCommand(OtaManager.this.otaDevice.getBluetoothDeviceExt(), 227, commandCallback);
                                } else if (queryDeviceStateRsp.getCanUpdateFlag() == 1) {
                                    processOtaError(command.getOpCode(), ERROR_DEVICE_NOT_UPDATABLE);
                                } else {
                                    processOtaError(command.getOpCode(), queryDeviceStateRsp.getCanUpdateFlag());
                                }
                            } else {
                    processOtaError(command.getOpCode(), ERROR_COMMAND_FAILED);
                            }
                    break;
                case 227: // enter update mode
                    EnterUpdateModeResponse enterUpdateModeRsp = ((EnterUpdateModeCmd) command).getResponse();
                            // Only flag 0 continues; the reply carries the first block's offset
                            // and length and whether blocks need a CRC.
                            if (enterUpdateModeRsp != null && enterUpdateModeRsp.getCanUpdateFlag() == 0) {
                                int nextBlockOffsetAddr = enterUpdateModeRsp.getFirstDataOffsetAddr();
                                int nextBlockLeftLen = enterUpdateModeRsp.getFirstDataLen();
                                eventSubject.onNext(new OtaEvent.OnOtaStart());
                                LogManager.d(TAG, "start OTA: device = " + otaDevice);
                                // The first block's length is counted before it is sent, the same
                                // as in the block loop.
                                OtaManager.this.sentBytes += nextBlockLeftLen;
                                OtaManager.this.useCrc32 = enterUpdateModeRsp.getCRC32Flag() == 1;
                                byte[] firstBlock = readFirmwareBlock(nextBlockOffsetAddr, nextBlockLeftLen, useCrc32);
                                // An empty block means readFirmwareBlock has already published an
                                // error, so nothing is sent and the chain stops.
                                if (firstBlock.length > 0) {
                                    OtaCommand.sendCommandWithParam(otaDevice.getBluetoothDeviceExt(),
                                            229, firstBlock, commandCallback);
                                }
                            } else {
                    processOtaError(command.getOpCode(), ERROR_COMMAND_FAILED);
                            }
                    break;
                case 229: // firmware update block
                    FirmwareUpdateBlockResponse firmwareUpdateBlockRsp = ((FirmwareUpdateBlockCmd) command).getResponse();
                    LogManager.e(TAG, "block = " + firmwareUpdateBlockRsp);
                    if (firmwareUpdateBlockRsp != null && firmwareUpdateBlockRsp.getResult() == 0) {
                                int nextUpdateBlockOffsetAddr = firmwareUpdateBlockRsp.getNextUpdateBlockOffsetAddr();
                                int nextUpdateBlockLeftLen = firmwareUpdateBlockRsp.getNextUpdateBlockLen();
                                // The device may ask for a pause; the thread running this callback
                                // sleeps for it before the next block is sent.
                                int sleepTime = firmwareUpdateBlockRsp.getSendDelayMs();
                            if (sleepTime != 0) {
                                LogManager.d(TAG, "[hand CMD_OTA_SEND_FIRMWARE_UPDATE_BLOCK] sleep " + sleepTime + "ms");
                                try {
                                    Thread.sleep(sleepTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                }
                                LogManager.i(TAG, "transfer " + nextUpdateBlockOffsetAddr + ", " + nextUpdateBlockLeftLen);
                                // A zero length with a nonzero offset counts as an incomplete
                                // transfer; only offset and length both 0 move on to the status
                                // query.
                                if (!(nextUpdateBlockOffsetAddr == 0 && nextUpdateBlockLeftLen == 0)) {
                                    if (nextUpdateBlockLeftLen > 0) {
                                        OtaManager.this.sentBytes += nextUpdateBlockLeftLen;
                                        // Multiplying by 100.0 makes this double arithmetic, so a
                                        // large offset cannot overflow int. Example: with a
                                        // 1000-byte file progressBaseSize is 950, and sentBytes
                                        // 475 gives 475*100.0/950 = 50.
                                        int progress = (int) ((OtaManager.this.supportsContinuousOta ? nextUpdateBlockOffsetAddr : OtaManager.this.sentBytes) * 100.0 / OtaManager.this.progressBaseSize);
                                        LogManager.i(TAG, "ota progress: " + progress + " , addr1 = " + nextUpdateBlockOffsetAddr);
                                        // The 5% cut lets the ratio pass 100, e.g. 960*100.0/950
                                        // gives 101, which is lowered to 99.
                                        if (progress >= MAX_PROGRESS_PERCENT) progress = MAX_PROGRESS_PERCENT;
                                        eventSubject.onNext(new OtaEvent.OnOtaProgress(progress));
                                        byte[] block = readFirmwareBlock(nextUpdateBlockOffsetAddr, nextUpdateBlockLeftLen, useCrc32);
                                        if (block.length > 0) {
                                            OtaCommand.sendCommandWithParam(otaDevice.getBluetoothDeviceExt(),
                                                    229, block, commandCallback);
                                        }
                                    } else {
                                        processOtaError(command.getOpCode(), ERROR_TRANSFER_INCOMPLETE);
                                    }
                                } else {
                                    // offset and length both 0: all blocks sent, query the update status
                                    OtaCommand.sendCommand(otaDevice.getBluetoothDeviceExt(), 230, commandCallback);
                                }
                            } else if (firmwareUpdateBlockRsp != null) {
                                // A nonzero block result is forwarded as the error code.
                                processOtaError(command.getOpCode(), firmwareUpdateBlockRsp.getResult());
                            } else {
                    processOtaError(command.getOpCode(), ERROR_COMMAND_FAILED);
                            }
                    break;
                case 230: // firmware update status
                    FirmwareUpdateStatusResponse firmwareUpdateStatusRsp = ((FirmwareUpdateStatusCmd) command).getResponse();
                            if (firmwareUpdateStatusRsp != null) {
                                // Result 0 sends the reboot request first, then clears the session
                                // state and publishes OnOtaEnd; the reboot reply is handled under
                                // case 3.
                                if (firmwareUpdateStatusRsp.getResult() == 0) {
                                    OtaCommand.sendCommand(OtaManager.this.otaDevice.getBluetoothDeviceExt(), 3, commandCallback);
                                    OtaManager.this.running = false;
                                    OtaManager.this.useCrc32 = false;
                                    eventSubject.onNext(new OtaEvent.OnOtaEnd());
                                } else if (firmwareUpdateStatusRsp.getResult() == 5 || firmwareUpdateStatusRsp.getResult() == 4) {
                                    processOtaError(command.getOpCode(), ERROR_UPDATE_REJECTED);
                                } else if (firmwareUpdateStatusRsp.getResult() == 3) {
                                    processOtaError(command.getOpCode(), ERROR_FIRMWARE_CHECK_FAILED);
                                } else {
                                    processOtaError(command.getOpCode(), ERROR_COMMAND_FAILED);
                                }
                            } else {
                    processOtaError(command.getOpCode(), ERROR_COMMAND_FAILED);
                            }
                    break;
                // The session has already ended, so a failed reboot is only logged, and only while
                // someone is subscribed; no error event is sent.
                case 3: // reboot device
                    RebootDeviceResponse reboot = ((RebootDeviceCmd) command).getResponse();
                            if (reboot != null) {
                                if (reboot.getResult() != 0) {
                        if (eventSubject.hasObservers()) {
                            LogManager.w(TAG, "reboot error !!!");
                        }
                                }
                            }
                    break;
                case 228: // exit update mode
                    // Reply to stopOta's exit command: success clears running without publishing
                    // any event, and failure reports ERROR_COMMAND_FAILED.
                    ExitUpdateModeResponse exitUpdateModeRsp = ((ExitUpdateModeCmd) command).getResponse();
                            if (exitUpdateModeRsp != null && exitUpdateModeRsp.getResult() == 0) {
                                running = false;
                            } else {
                processOtaError(command.getOpCode(), ERROR_COMMAND_FAILED);
                            }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onErrCode(BluetoothDeviceExt bluetoothDevice, BaseError baseError) {
        LogManager.i(TAG, "onErrCode: " + baseError);
            processOtaError(baseError.getOpCode(), baseError.getSubCode());
        }
    };

    /**
     * Holder idiom: the instance, and with it the constructor's bus listeners, is created on the
     * first getInstance call, and JVM class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final OtaManager INSTANCE = new OtaManager();
    }

    private OtaManager() {
        // Disconnects of other devices are only logged. A disconnect of otaDevice outside a
        // session is ignored; during a session it reports ERROR_DISCONNECTED and restarts the scan
        // that beginOta stopped.
        ConnectionBus.getInstance().register(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                if (xmBluetoothDeviceInfo.equals(otaDevice)) {
                    if (DeviceStateUtils.isDisconnect(xmBluetoothDeviceInfo.getConnectionState())) {
                        if (running) {
                            processOtaError(-1, ERROR_DISCONNECTED);
                            ScanDialogManager.getInstance().startScan();
                        }
                    }
                } else {
                    LogManager.d(TAG, "device not is ota device");
                }
            }
        });

        // For K71 and L71 models, when the classic device's A2DP link drops during a session, the
        // data channel to the same device is disconnected as well.
        EventBus.getInstance().register("OnSystemA2dpStatus")
                .filter(new Predicate<BaseBluetoothEvent>() {
                    @Override
                    public boolean test(BaseBluetoothEvent baseBluetoothEvent) throws Exception {
                        if (running && otaDevice != null) {
                            if (DeviceModel.isK71(otaDevice.getVid(), otaDevice.getPid()) ||
                                    DeviceModel.isL71(otaDevice.getVid(), otaDevice.getPid())) {
                                if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnSystemA2dpStatus) {
                                    BaseBluetoothEvent.OnSystemA2dpStatus systemA2dpStatus = (BaseBluetoothEvent.OnSystemA2dpStatus) baseBluetoothEvent;
                                    BluetoothDevice systemBluetoothDevice = systemA2dpStatus.getBluetoothDevice();
                                    final int state = systemA2dpStatus.getState();
                                    BluetoothDevice classicBluetoothDevice = otaDevice.getClassicBluetoothDevice();
                                    if (classicBluetoothDevice != null && classicBluetoothDevice.equals(systemBluetoothDevice)) {
                                        if (DeviceStateUtils.isDisconnect(state)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }
                })
                .doOnNext(new Consumer<BaseBluetoothEvent>() {
                    @Override
                    public void accept(BaseBluetoothEvent baseBluetoothEvent) throws Exception {
                        if (otaDevice != null) {
                            BluetoothProxy.getInstance().disconnectChannel(otaDevice.getBluetoothDeviceExt());
                        }
                    }
                })
                .subscribe();
    }

    public static OtaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public XmBluetoothDeviceInfo getOtaDevice() {
        return otaDevice;
    }

    /**
     * True only when the given device matches the current otaDevice and a session is running.
     */
    public boolean isDeviceOta(BluetoothDeviceExt bluetoothDeviceExt) {
        if (otaDevice == null) {
            return false;
        }
        if (bluetoothDeviceExt != null && bluetoothDeviceExt.equals(otaDevice.getBluetoothDeviceExt())) {
            return running;
        }
        return false;
    }

    /**
     * A null argument asks whether any session is running at all.
     */
    public boolean isOta(XmBluetoothDeviceInfo xmDevice) {
        if (xmDevice == null) {
            return running;
        }
        if (otaDevice == null) {
            return false;
        }

        if (otaDevice.equals(xmDevice)) {
            return running;
        }
        return false;
    }

    /**
     * Matches either the BLE or the classic device of otaDevice; if either side is null, the
     * running flag alone decides.
     */
    public boolean isOtaByBle(BluetoothDevice device) {
        if (otaDevice == null || device == null) {
            return running;
        }
        if (!device.equals(otaDevice.getBleBluetoothDevice())
                && !device.equals(otaDevice.getClassicBluetoothDevice())) {
            return false;
        }

        return running;
    }

    /**
     * Lets outside code feed a reply into the same state machine as commands sent from here.
     */
    public void processCommand(BluetoothDeviceExt bluetoothDeviceExt, CommandBase command) {
        commandCallback.onCommandResponse(bluetoothDeviceExt, command);
    }

    public Observable<OtaEvent> register(final XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // The check runs as each event passes, against the otaDevice of that moment, so once
        // startOta switches devices, subscribers for the old device receive nothing more.
        return eventSubject.filter(new Predicate<OtaEvent>() {
            @Override
            public boolean test(OtaEvent otaEvent) throws Exception {
                return xmBluetoothDeviceInfo != null && xmBluetoothDeviceInfo.equals(otaDevice);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Publishes error code -1 and ends the session.
     */
    public void sendOtaError() {
        processOtaError(-1, -1);
    }

    private void processOtaError(int command, int errorCode) {
        // running is cleared before the event goes out, so a subscriber reacting to the error can
        // start a new session at once; the command argument is only logged.
        running = false;
        LogManager.i(TAG, "processOtaError: command = " + command + ", errorCode = " + errorCode);
        eventSubject.onNext(new OtaEvent.OnOtaError(errorCode, ""));
    }

    public void startOta(XmBluetoothDeviceInfo xmDevice, String fileUrl) {
        LogManager.d(TAG, "startOta : xmBluetoothDeviceInfo = " + xmDevice + " , fileUrl = " + fileUrl);
        // running is checked before otaDevice is replaced, so a running session keeps its
        // device.
        if (running) {
            processOtaError(-1, ERROR_DEVICE_BUSY);
            return;
        }
        // The device is replaced only after the running check, and continuous-OTA support is read
        // from it before loading starts.
        otaDevice = xmDevice;
        supportsContinuousOta = DeviceOtaUtils.isOtaDeviceSupportOtaContinuingly(xmDevice);
        beginOta(fileUrl);
    }

    /**
     * Sends the exit-update-mode command; running stays set until its reply is handled in case
     * 228.
     */
    public void stopOta() {
        if (otaDevice == null) {
            return;
        }
        OtaCommand.sendCommand(otaDevice.getBluetoothDeviceExt(), 228, commandCallback);
    }

    private void beginOta(final String filePath) {
        if (otaDevice == null) {
            processOtaError(-1, ERROR_DEVICE_BUSY);
            return;
        }
        if (running) {
            processOtaError(-1, ERROR_DEVICE_BUSY);
            return;
        }
        // Set before the file is read in the background, so a second startOta in the meantime gets
        // ERROR_DEVICE_BUSY.
        running = true;

        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                return OtaErrorHintInfo.getOtaHintCacheInfo().toString();
            }

            @Override
            public void onSuccess(String result) {
            }
        });

        // File reading happens off the calling thread; every later step is driven by command
        // replies.
        ThreadUtils.getSinglePool().submit(new Runnable() {
            @Override
            public void run() {
                loadFirmware(filePath);
            }
        });
        // Scanning is paused for the session and restarted by the disconnect listener if the
        // device drops.
        ScanDialogManager.getInstance().stopScan();
    }

    private void loadFirmware(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            byte[] fileBytes = FileIOUtils.readFile2BytesByStream(file);
            if (fileBytes == null) {
                processOtaError(-1, ERROR_READ_FILE);
                LogManager.w(TAG, "fileBytes is null");
                return;
            }
            firmwareData = fileBytes;
            LogManager.d(TAG, "mData size = " + firmwareData.length);
            // progress is measured against 95% of the file size
            progressBaseSize = firmwareData.length - firmwareData.length * 5 / 100;
            // running is set in beginOta before the file is read, and again just before the first
            // command.
            running = true;
            // The offset query is the first command of the chain; its reply lands in case 225.
            OtaCommand.sendCommand(otaDevice.getBluetoothDeviceExt(), 225, commandCallback);
        } else {
            LogManager.e(TAG, "file not found !!!");
            processOtaError(-1, ERROR_FILE_NOT_FOUND);
        }
    }

    /**
     * Returns the requested slice of firmwareData, with a CRC32 appended when asked; an empty
     * array means an error has already been published.
     */
    private byte[] readFirmwareBlock(int nextUpdateBlockOffsetAddr, int nextUpdateBlockLen, boolean supportCrc32) {
        if (firmwareData == null || nextUpdateBlockOffsetAddr < 0 || nextUpdateBlockLen < 0
                || nextUpdateBlockOffsetAddr > firmwareData.length - nextUpdateBlockLen) {
            LogManager.e(TAG, "block out of range: offset = " + nextUpdateBlockOffsetAddr + ", len = " + nextUpdateBlockLen);
            processOtaError(-1, ERROR_READ_FILE);
            return new byte[0];
        }
        // A CRC adds 4 bytes, so a 512-byte block becomes a 516-byte payload.
        byte[] data = new byte[nextUpdateBlockLen + (supportCrc32 ? 4 : 0)];
        try {
            System.arraycopy(firmwareData, nextUpdateBlockOffsetAddr, data, 0, nextUpdateBlockLen);
            if (supportCrc32) {
                // The CRC covers only this block's bytes and is placed right after them.
                byte[] crc32 = CommonUtils.generateCRC32Data(firmwareData, nextUpdateBlockOffsetAddr, nextUpdateBlockLen);
                System.arraycopy(crc32, 0, data, nextUpdateBlockLen, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            processOtaError(-1, ERROR_READ_FILE);
        }
        return data;
    }
}
