/*
 * Runs mutual authentication between the host and a connected BLE or SPP device, with native code
 * producing the challenges and expected answers. isAuthCmd chooses between two flows. The command
 * flow exchanges AuthCheckCmd and AuthSendCalcResultCmd through the engine; the raw flow writes
 * bytes directly and is retried by a main-thread timer. Both flows move the device through the
 * stages INIT, TARGET, SELF and OK, and startProcess hands the device to its connection manager
 * once OK is reached. The challenge pair, the timer tasks and authType are single instance fields,
 * so they describe whichever device was started last.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.PacketDataReader;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthCheckCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthSendCalcResultCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthCheckParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthSendCalcResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.AuthCheckResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.AuthSendCalcResultResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public final class BluetoothAuth {
    private static final String TAG = "BluetoothAuth";
    /**
     * Delay before the first raw-flow send after a start call.
     */
    private static final long AUTH_DELAY_MS = 500;
    /**
     * Interval between raw-flow resends; stopAuth*Device or failAuth cancels the pending task.
     */
    private static final long AUTH_RETRY_DELAY_MS = 3000;
    /**
     * Number of sends the retry task makes before it gives up.
     */
    private static final int TIMEOUT_COUNT_LIMIT = 3;
    /**
     * Per-device stages: INIT after a start call, TARGET once the device's answer to our challenge
     * matched, SELF once we answered the device's challenge, and OK once the device accepted our
     * answer.
     */
    private static final int AUTH_STAGE_INIT = 0;
    private static final int AUTH_STAGE_TARGET = 1;
    private static final int AUTH_STAGE_SELF = 2;
    private static final int AUTH_STAGE_OK = 3;
    public static final int AUTH_TYPE_BLE = 0;
    public static final int AUTH_TYPE_SPP = 1;
    private BluetoothEngineImpl manager;
    /**
     * Written to the device when its answer is accepted in the raw flow, and expected back as the
     * prefix of the device's final raw-flow message.
     */
    byte[] passMarker = new byte[]{2, 112, 97, 115, 115};
    /**
     * Current challenge and its expected answer. Both are created together on first use and reused
     * until a stop call or failAuth clears randomData, which forces a new pair next time.
     */
    private byte[] randomData;
    private byte[] encryptedData;
    /**
     * Set by the last start call; it selects the failure reason in onAuthFailed and the connection
     * manager in startProcess.
     */
    private int authType;
    private AuthTimeoutTask bleAuthTask;
    private AuthTimeoutTask sppAuthTask;
    /**
     * Reused by isAuthPacket for every parsePackets call.
     */
    private ByteBuffer packetBuffer = ByteBuffer.allocate(4096);

    /**
     * The static block loads the native library before any instance exists; nativeInit runs before
     * the engine reference is stored.
     */
    public BluetoothAuth(BluetoothEngineImpl bluetoothEngineImpl) {
        this.nativeInit();
        manager = bluetoothEngineImpl;
    }


    /**
     * Tells the device whether its answer to our challenge matched: pair result 0 for a match, 1
     * otherwise. A send error is reported as an auth failure, while a response is only logged.
     */
    private void sendCalcResult(final BluetoothDeviceInfo deviceInfo, boolean isValid) {
        AuthSendCalcResultParam param = new AuthSendCalcResultParam(1, isValid ? 0 : 1);
        AuthSendCalcResultCmd cmd = new AuthSendCalcResultCmd(param);
        manager.sendCommand(deviceInfo.getDeviceExt(), cmd, 12000, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmd) {
                XLog.d(TAG, "sendAuthCalcResult: get response:" + cmd);
            }

            @Override
            public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                XLog.e(TAG, "sendAuthCalcResult: onErrCode:" + error);
                onAuthFailed(deviceExt);
            }
        });
    }

    /**
     * First step of the command flow: sends our challenge and checks the device's answer against
     * authResult.
     */
    private void sendAuthCheck(final BluetoothDeviceInfo deviceInfo, byte[] authData, byte[] authResult) {
        AuthCheckParam param = new AuthCheckParam(1, authData);
        AuthCheckCmd cmd = new AuthCheckCmd(param);
        manager.sendCommand(deviceInfo.getDeviceExt(), cmd, 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmd) {
                // A response that arrives after the stage has moved on is ignored.
                if (deviceInfo.getAuthStage() != AUTH_STAGE_INIT) {
                    XLog.e(TAG, "startAuth: unknown auth stage:" + deviceInfo.getAuthStage());
                    return;
                }
                boolean isValid = false;
                // A response of any other command type leaves isValid false, so it is treated as a
                // mismatch.
                if (cmd instanceof AuthCheckCmd) {
                    AuthCheckCmd authCheckCmd = (AuthCheckCmd) cmd;
                    byte[] result = authCheckCmd.getResponse().getResult();
                    isValid = Arrays.equals(authResult, result);
                    if (isValid) {
                        XLog.d(TAG, "startAuth: ---AUTH_STAGE_TARGET--- >>> authSuccess");
                        deviceInfo.setAuthStage(AUTH_STAGE_TARGET);
                    } else {
                        XLog.d(TAG, "startAuth: ---AUTH_STAGE_TARGET--- >>> result:" + CHexConver.byte2HexStr(result, result.length));
                    }
                }
                // The verdict is sent in both cases, before the failure is reported, so the device
                // also learns of a mismatch.
                sendCalcResult(deviceInfo, isValid);
                if (!isValid) {
                    XLog.e(TAG, "startAuth:is not auth valid");
                    onAuthFailed(deviceExt);
                }
            }

            @Override
            public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                XLog.e(TAG, "startAuth:onErrCode:" + error);
                onAuthFailed(deviceExt);
            }
        });
    }

    /**
     * Filters raw-flow input before processAuthData acts on it. For example, a 17-byte frame
     * starting with 0x01 passes. A frame starting FE DC BA and ending EF is rejected even when a
     * later rule would accept it. The 5-byte passMarker, whose first byte is 2, passes the last
     * rule.
     */
    private boolean isValidAuthData(byte[] data) {
        if (data.length < 3) {
            return false;
        }
        if (data[0] == (byte) 0xFE && data[1] == (byte) 0xDC && data[2] == (byte) 0xBA
                && data[data.length - 1] == (byte) 0xEF) {
            return false;
        }

        if (data.length == 17 && (data[0] == 0x00 || data[0] == 0x01)) {
            return true;
        }

        if (data.length >= 5 && data[0] == 0x02) {
            return true;
        }
        return false;
    }

    /**
     * Generates the challenge pair only when none exists, so a repeated start within one session
     * sends the same challenge.
     */
    private void startAuthCheck(BluetoothDeviceInfo deviceInfo) {
        if (randomData == null) {
            randomData = getRandomAuthCheckData();
            encryptedData = getEncryptedAuthCheckData(randomData);
        }
        sendAuthCheck(deviceInfo, randomData, encryptedData);
    }

    /**
     * Chooses the transport from the SPP status: values 4 and 2 go over SPP, and anything else
     * goes over BLE, where command-flow devices use the UUID_WRITE_ANBEI characteristic. Returns
     * the manager's result, or -1 if the write throws.
     */
    public int writeAuthData(BluetoothDeviceInfo deviceInfo, byte[] data) {
        int writeResult = 0;
        try {
            if ((deviceInfo.getSppStatus() == 4) || (deviceInfo.getSppStatus() == 2)) {
                writeResult = manager.getSppConnectionManager().writeDataToSppDevice(deviceInfo, data);
            } else {
                UUID targetUuid = BluetoothConstant.UUID_WRITE;
                if (deviceInfo.isAuthCmd()) {
                    targetUuid = BluetoothConstant.UUID_WRITE_ANBEI;
                }
                writeResult = manager.getBleConnectionManager().writeDataToBleDevice(deviceInfo, BluetoothConstant.UUID_SERVICE, targetUuid, data);
            }
        } catch (Exception e) {
            XLog.e(TAG, "Write data exception " + e.toString());
            writeResult = -1;
        }
        return writeResult;
    }


    private native boolean nativeInit();

    private native byte[] getRandomAuthData();

    private native byte[] getEncryptedAuthData(byte[] input);

    private native byte[] getRandomAuthCheckData();
    private native byte[] getEncryptedAuthCheckData(byte[] input);

    private native int setLinkKey(byte[] key);

    /**
     * Returns whatever the native setLinkKey returns.
     */
    public int applyLinkKey(byte[] key) {
        return setLinkKey(key);
    }

    /**
     * Shared failure path for both flows. The reason is 769 when the last start was BLE and 770
     * for SPP, and the device state is pushed before the error is notified.
     */
    void onAuthFailed(BluetoothDeviceExt deviceExt) {
        deviceExt.setFailedReason(authType == AUTH_TYPE_BLE ? 769 : 770);
        manager.updateDeviceState(deviceExt);
        manager.getDeviceStateManager().notifyError(deviceExt,
                new BaseError(5, 20481, "auth device failed."));
    }

    /**
     * Raw-flow retry timer: each run resends the challenge and reposts itself; a failed send or
     * the fourth run ends authentication.
     */
    private class AuthTimeoutTask implements Runnable {
        private BluetoothDeviceInfo device;
        private int retryCount;

        private AuthTimeoutTask(BluetoothDeviceInfo deviceInfo) {
            device = deviceInfo;
            retryCount = 0;
        }

        /**
         * Cancels both transport tasks, not just this one, and clears randomData so that a later
         * start builds a new challenge.
         */
        private void failAuth() {
            retryCount = 0;
            randomData = null;
            if (bleAuthTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(bleAuthTask);
                bleAuthTask = null;
            }
            if (sppAuthTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(sppAuthTask);
                sppAuthTask = null;
            }
            XLog.w(TAG, "-AuthDeviceTask- auth device failed.");
            onAuthFailed(device.getDeviceExt());
        }

        @Override
        public void run() {
            String message;
            if (device != null) {
                // Because of the pre-increment, runs 1 to 3 send. With the 500 ms start delay and
                // 3000 ms interval, sends happen at about 500, 3500 and 6500 ms, and the run near
                // 9500 ms fails.
                if (++retryCount <= TIMEOUT_COUNT_LIMIT) {
                    if (sendRandomAuthData(device) == 0) {
                        // Reposts whichever tasks exist, removing each first so that only one
                        // pending copy remains.
                        if (bleAuthTask != null) {
                            CommonUtil.getMainHandler().removeCallbacks(bleAuthTask);
                            CommonUtil.getMainHandler().postDelayed(bleAuthTask, AUTH_RETRY_DELAY_MS);
                        }
                        if (sppAuthTask != null) {
                            CommonUtil.getMainHandler().removeCallbacks(sppAuthTask);
                            CommonUtil.getMainHandler().postDelayed(sppAuthTask, AUTH_RETRY_DELAY_MS);
                        }
                        return;
                    } else {
                        message = "-AuthBtDeviceTask- send data failed......";
                    }
                } else {
                    message = "-AuthBtDeviceTask- mAuthCount over limit......";
                }
                XLog.w(TAG, message);
                failAuth();
            }
        }
    }

    /**
     * Last step of the command flow: the device reports whether our answer matched. The reply is
     * sent before the result is checked, and pair result 0 moves the device to OK and starts data
     * processing.
     */
    public void handleCalcResultResponse(BluetoothDeviceInfo deviceInfo, CommandBase cmd) {
        if (deviceInfo.getAuthStage() != AUTH_STAGE_SELF) {
            XLog.e(TAG, "handleReceiveAuthSendCalcResult: unknown auth stage:" + deviceInfo.getAuthStage());
            return;
        }
        AuthSendCalcResultCmd sendCmd = (AuthSendCalcResultCmd) cmd;
        AuthSendCalcResultParam param = sendCmd.getParam();
        int result = param.getPairResult();
        AuthSendCalcResultResponse response = sendCmd.getResponse();
        if (response == null) {
            response = new AuthSendCalcResultResponse();
            sendCmd.setResponse(response);
        }
        response.setVersionResponse(1);
        manager.sendCmdResponse(deviceInfo.getDeviceExt(), cmd);

        if (result == 0) {
            XLog.d(TAG, "handleReceiveAuthSendCalcResult: ---AUTH_STAGE_OK-- >>> auth ok");
            deviceInfo.setAuthStage(AUTH_STAGE_OK);
            startProcess(deviceInfo);
        } else {
            XLog.e(TAG, "handleReceiveAuthSendCalcResult: result:" + result);
            onAuthFailed(deviceInfo.getDeviceExt());
        }
    }

    /**
     * True for every command-flow device whatever its stage; raw-flow devices need stage OK.
     */
    public boolean isAuthDone(BluetoothDeviceInfo deviceInfo) {
        return deviceInfo.getAuthStage() == AUTH_STAGE_OK || deviceInfo.isAuthCmd();
    }

    /**
     * Before OK, a command-flow device is only written opcodes 80 and 81; raw-flow devices are
     * never blocked.
     */
    public boolean isWriteAllowed(BluetoothDeviceInfo deviceInfo, int opCode) {
        boolean isAuthDone = deviceInfo.getAuthStage() == AUTH_STAGE_OK;
        boolean isReadVersion = (opCode == 80) || (opCode == 81);
        return isAuthDone || !deviceInfo.isAuthCmd() || isReadVersion;
    }

    /**
     * Stops the timer or clears the challenge for the transport of the last start call, then
     * passes the device to that transport's connected-event handler.
     */
    void startProcess(BluetoothDeviceInfo deviceInfo) {
        if (authType == AUTH_TYPE_BLE) {
            stopAuthBleDevice(deviceInfo);
            XLog.d(TAG, "---startProcess ble data process ");
            manager.getBleConnectionManager().handleBleConnectedEvent(deviceInfo);
        } else {
            stopAuthSppDevice(deviceInfo);
            XLog.d(TAG, "---startProcess spp data process ");
            manager.getSppConnectionManager().handleSppConnectedEvent(deviceInfo);
        }
    }

    /**
     * Middle step of the command flow, valid only in TARGET. It encrypts the device's random
     * factor with the same native routine used for our own challenge, moves to SELF and returns
     * the result in the reply.
     */
    public void handleCheckResponse(BluetoothDeviceInfo deviceInfo, CommandBase cmd) {
        if (deviceInfo.getAuthStage() != AUTH_STAGE_TARGET) {
            XLog.e(TAG, "handleReceiveAuthCheck: unknown auth stage:" + deviceInfo.getAuthStage());
            return;
        }

        AuthCheckCmd receiveCmd = (AuthCheckCmd) cmd;
        AuthCheckParam param = receiveCmd.getParam();
        byte[] randomFactor = param.getRandomFactor();
        byte[] authResource = getEncryptedAuthCheckData(randomFactor);

        XLog.d(TAG, "---AUTH_STAGE_SELF-- >>>  authResource " +
                CHexConver.byte2HexStr(authResource, authResource.length));
        deviceInfo.setAuthStage(AUTH_STAGE_SELF);

        AuthCheckResponse response = receiveCmd.getResponse();
        if (response == null) {
            response = new AuthCheckResponse();
            receiveCmd.setResponse(response);
        }
        response.setVersionResponse(1);
        response.setResult(authResource);
        manager.sendCmdResponse(deviceInfo.getDeviceExt(), cmd);
    }

    /**
     * Incoming data always passes after OK or for raw-flow devices. Otherwise the data is parsed
     * with the shared buffer and only the first packet's opcode counts, with 80 or 81 passing; a
     * null or empty packet list gives false.
     */
    public boolean isAuthPacket(BluetoothDeviceInfo deviceInfo, byte[] data) {
        if (deviceInfo.getAuthStage() == AUTH_STAGE_OK) {
            return true;
        }

        if (!deviceInfo.isAuthCmd()) {
            return true;
        }

        ArrayList<BasePacket> packetList = PacketDataReader.parsePackets(packetBuffer, data);
        if (packetList == null) {
            return false;
        }

        // 只检查第一个数据包
        for (BasePacket p : packetList) {
            int opType = p.getOpCode();
            if (opType == 80 || opType == 81) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Raw-flow state machine, driven by each incoming frame. Returns 0 for a dropped invalid frame
     * and for a completed final step. Returns 4100 when no challenge was ever sent or the frame
     * does not fit the current stage. Otherwise it returns the write result.
     */
    public int processAuthData(BluetoothDeviceInfo deviceInfo, byte[] data) {
        if (!isValidAuthData(data)) {
            XLog.e(TAG, "---AUTH_STAGE-- >>>receive invalid auth data.drop it");
            return 0;
        }
        // 处理蓝牙认证
        int errCode = 4100;
        byte[] authResult;
        if (encryptedData != null) {
            XLog.d(TAG, "authData : " + CHexConver.byte2HexStr(encryptedData, encryptedData.length) +
                    "\ndata : " + CHexConver.byte2HexStr(data, data.length));

            errCode = 0;
            boolean authSuccess = true;
            // INIT step: the device echoed the expected answer to our challenge, so it receives
            // the marker and we wait for its own challenge.
            if (deviceInfo.getAuthStage() == AUTH_STAGE_INIT
                    && Arrays.equals(encryptedData, data)) {
                authResult = passMarker;
                deviceInfo.setAuthStage(AUTH_STAGE_TARGET);
                XLog.d(TAG, "---AUTH_STAGE_TARGET-- >>>  authSuccess "
                        + CHexConver.byte2HexStr(authResult, authResult.length));
                errCode = writeAuthData(deviceInfo, authResult);
            } else if (deviceInfo.getAuthStage() == AUTH_STAGE_TARGET && data.length == 17 && data[0] == 0x00) {
                authResult = getEncryptedAuthData(data);
                XLog.d(TAG, "---AUTH_STAGE_SELF-- >>>  authResource " +
                        CHexConver.byte2HexStr(authResult, authResult.length));
                deviceInfo.setAuthStage(AUTH_STAGE_SELF);
                errCode = writeAuthData(deviceInfo, authResult);
            } else if (deviceInfo.getAuthStage() == AUTH_STAGE_SELF) {
                if (data.length > passMarker.length) {
                    byte[] authResource = new byte[passMarker.length];
                    System.arraycopy(data, 0, authResource, 0, passMarker.length);
                    if (!Arrays.equals(passMarker, authResource)) {
                        authSuccess = false;
                    }
                } else if (!Arrays.equals(passMarker, data)) {
                    authSuccess = false;
                }
                if (authSuccess) {
                    deviceInfo.setAuthStage(AUTH_STAGE_OK);
                    XLog.d(TAG, "---AUTH_STAGE_OK-- >>> auth ok ");
                    // startProcess stops the retry timer, so no further sends happen after OK.
                    startProcess(deviceInfo);
                } else {
                    errCode = 4100;
                }
            } else {
                errCode = 4100;
            }
        }


        if (errCode != 0) {
            XLog.w(TAG, "---startAuthDataExchange-- >>> auth failed, device : " + deviceInfo.getDeviceName());
        }
        return errCode;
    }


    /**
     * Resets any earlier BLE session, then either sends the command-flow challenge at once or
     * schedules the first raw send after 500 ms.
     */
    public void startAuthBleDevice(BluetoothDeviceInfo device) {
        XLog.d(TAG, "-startAuthBleDevice- device : " + device);
        stopAuthBleDevice(device);

        device.setAuthStage(AUTH_STAGE_INIT);
        authType = AUTH_TYPE_BLE;
        if (device.isAuthCmd()) {
            startAuthCheck(device);
        } else {
            bleAuthTask = new AuthTimeoutTask(device);
            CommonUtil.getMainHandler().postDelayed(bleAuthTask, AUTH_DELAY_MS);
        }
    }

    /**
     * For command-flow devices only the challenge is cleared; the start calls post no timer task
     * for that flow.
     */
    public void stopAuthBleDevice(BluetoothDeviceInfo device) {
        if (device.isAuthCmd()) {
            randomData = null;
        } else if (bleAuthTask != null) {
            XLog.d(TAG, "-stopAuthBleDevice- 》》》》");
            CommonUtil.getMainHandler().removeCallbacks(bleAuthTask);
            randomData = null;
            bleAuthTask = null;
        }
    }

    /**
     * Same sequence as startAuthBleDevice, but over SPP and with sppAuthTask.
     */
    public void startAuthSppDevice(BluetoothDeviceInfo device) {
        XLog.d(TAG, "-startAuthSppDevice- device : " + (device == null ? "null" : device.getDeviceName()));
        stopAuthSppDevice(device);

        device.setAuthStage(AUTH_STAGE_INIT);
        authType = AUTH_TYPE_SPP;
        if (device.isAuthCmd()) {
            startAuthCheck(device);
        } else {
            sppAuthTask = new AuthTimeoutTask(device);
            CommonUtil.getMainHandler().postDelayed(sppAuthTask, AUTH_DELAY_MS);
        }
    }

    public void stopAuthSppDevice(BluetoothDeviceInfo device) {
        if (device.isAuthCmd()) {
            randomData = null;
        } else if (sppAuthTask != null) {
            XLog.d(TAG, "-stopAuthSppDevice- 》》》》");
            CommonUtil.getMainHandler().removeCallbacks(sppAuthTask);
            randomData = null;
            sppAuthTask = null;
        }
    }

    /**
     * Raw-flow send used by the retry task. It builds the pair on first use and returns -1 when
     * the native routine gives no data.
     */
    public int sendRandomAuthData(BluetoothDeviceInfo deviceInfo) {
        int writeResult = -1;
        if (randomData == null) {
            randomData = getRandomAuthData();
            encryptedData = getEncryptedAuthData(randomData);
        }

        if (null == randomData) {
            XLog.e(TAG, "getRandomAuthData Failed.");
        } else {
            writeResult = writeAuthData(deviceInfo, randomData);
        }

        return writeResult;
    }

    static {
        // Loads the native library behind the native methods when the class is first initialised.
        System.loadLibrary("xm_bluetooth");
    }
}
