/*
 * Handles a device's TTS request command by acknowledging it, asking TtsBorrowProxy to turn the
 * text into MP3 bytes, and then sending a result command. Once the device answers that command, it
 * streams the bytes back as numbered data packets. Both follow-up steps run on one shared
 * single-thread executor, so the work for successive requests runs one after another and never in
 * parallel. After the acknowledgement, any failure is only logged or ignored, and the device gets
 * no further message.
 */
package com.xiaomi.bluetooth.functions.tts.borrow;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.TtsRequestCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.DataParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.TtsRequestParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.TtsResultParam;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.functions.devicecommand.DeviceCommandHandler;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommandSendUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：
 * 接收到TTS_REQUEST指令后的处理策略
 *
 */
public class OnDeviceTtsStrategy implements DeviceCommandHandler {

    private static final String logTag = "OnDeviceGetTtsStrategy";

    /**
     * One worker thread for all requests, so the 100 ms sleeps in startTransfer hold back any
     * later request's result command until the earlier transfer has finished.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onDeviceCommand(BluetoothDeviceExt device, CommandBase cmd) {
        TtsRequestCmd requestCmd = (TtsRequestCmd) cmd;
        TtsRequestParam param = requestCmd.getParam();
        LogManager.d(logTag, "onDeviceCommand");
        // A missing param or empty text ends handling before any response is sent, so in those
        // cases the device gets no acknowledgement at all.
        if (param == null) {
            LogManager.w(logTag, "onDeviceCommand: param is null.");
            return;
        }
        byte[] ttsText = param.getTtsText();
        if (ArrayUtils.isEmpty(ttsText)) {
            LogManager.w(logTag, "onDeviceCommand: tts text is null.");
            return;
        }
        // 回复设备指令应答
        cmd.setStatus(0);
        // The acknowledgement goes out with status 0 before any TTS audio exists, so it reports
        // receipt of the request, not success.
        BluetoothProxy.getInstance().sendCommandResponse(device, cmd);
        // Decodes the text bytes with the platform default charset.
        String text = new String(ttsText);
        TtsBorrowProxy.getInstance().askForTts(text, new TtsBorrowProxy.TtsCallback() {
            @Override
            public void onSuccess(final byte[] bytes) {
                // Moves the work off the callback's thread onto the shared executor, which queues
                // it behind any transfer already running.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 发送TTS_RESULT指令
                        // 传输数据
                        sendTtsResultCmd(device, requestCmd, bytes);
                    }
                });
            }

            @Override
            public void onFail(String errMsg) {
                LogManager.w(logTag, "askForTts fail: " + errMsg);
                // 不处理
            }
        });
    }

    /**
     * 发送TTS_RESULT
     * 成功之后开始传输数据
     */
    private void sendTtsResultCmd(final BluetoothDeviceExt device, final TtsRequestCmd cmd, final byte[] bytes) {
        LogManager.d(logTag, "sendTtsResultCmd");
        // 数据检测
        if (ObjectUtils.isEmpty(bytes)) {
            // 不处理
            return;
        }
        // The request ID from the original command ties the result command and every later data
        // packet to this request.
        int ttsRequestID = cmd.getParam().getTtsRequestID();
        LogManager.d(logTag, "sendTtsResultCmd: TtsRequestID = " + ttsRequestID);
        TtsResultParam param = new TtsResultParam(ttsRequestID, 0);
        // 封装TTS_RESULT指令
        CommandBase ttsResultCmd = CommandSendUtils.createCMDCommand(device, 51, false, param);
        // 发送TTS_RESULT
        CommandSendUtils.sendCMDAsync(device, ttsResultCmd, 1000, new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
                LogManager.d(logTag, "send  ttsResultCmd success");
                // 数据传输
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        startTransfer(device, cmd, bytes);
                    }
                });
            }

            @Override
            public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
                LogManager.w(logTag, "send  ttsResultCmd error: " + baseError);
                // 不处理
            }
        });
    }

    private void startTransfer(BluetoothDeviceExt device, TtsRequestCmd requestCmd, byte[] bytes) {
        TtsRequestParam param = requestCmd.getParam();
        int outputWay = param.getOutputWay();
        int packageSize = param.getTtsPackageSize();
        LogManager.d(logTag, "startTransfer: outputWay = " + outputWay + ", packageSize = " + packageSize);
        // A package size of zero or less would divide by zero below, so the transfer stops here.
        if (packageSize <= 0) {
            return;
        }
        if (ArrayUtils.isEmpty(bytes)) {
            LogManager.d(logTag, "startTransfer: read file fail.");
            return;
        }
        // 数据的包数量
        int length = bytes.length;
        // Ceiling division: for 2500 bytes and packageSize 1000, 2500 / 1000 gives 2, the
        // remainder 500 is not zero, so num becomes 3.
        int num = length / packageSize;
        if (length % packageSize != 0) {
            num = num + 1;
        }
        LogManager.d(logTag, "startTransfer: length = " + length + ", num = " + num);
        // 包头：请求ID、总包数、包序号（从0开始）
        byte requestID = (byte) param.getTtsRequestID();
        short packetCount = (short)num;
        int byteLength = packageSize;
        int offset = 0;
        for (int count = 0; count < num; count++) {
            // Every packet but the last carries packageSize bytes, while the last carries the
            // rest, 2500 - 2 * 1000 = 500 in the example above.
            if (count == (num - 1)) {
                byteLength = length - (num - 1) * packageSize;
            }
            // 每个包都填充5个字节的包头
            byte[] data = new byte[byteLength + 5];
            data[0] = requestID;
            // Header layout: byte 0 holds the request ID, bytes 1-2 the total count, bytes 3-4
            // this packet's index from 0, and the payload starts at byte 5.
            System.arraycopy(getBytes(packetCount, true), 0, data, 1, 2);
            System.arraycopy(getBytes((short)count, true), 0, data, 3, 2);
            System.arraycopy(bytes, offset, data, 5, byteLength);

            // 封装数据指令
            DataParam dataParam = new DataParam(data);
            dataParam.setXmOpCode(50);
            CommandBase dataCommand = CommandSendUtils.createCMDCommand(device, 1, false, dataParam);
            LogManager.d(logTag, "sendDataToDevice: " + count);
            // 发送数据包
            CommandSendUtils.sendDataToDevice(device, dataCommand);
            offset = offset + byteLength;
            // 将包延时发送出去
            try {
                // Pauses 100 ms between packets; an interrupt ends the loop, and the remaining
                // packets are not sent.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogManager.d(logTag, "sendDataToDevice: thread is interrupted. ");
                break;
            }
        }
    }

    /**
     * 高低位转换
     */
    public byte[] getBytes(short number, boolean isLittle) {
        // With isLittle true the low byte goes to index 1 and the high byte to index 0, so 0x0102
        // becomes {0x01, 0x02}; with false the order is reversed and the result is {0x02, 0x01}.
        byte[] result = new byte[2];
        if (isLittle) {
            for (int i = 1; i >= 0; i--) {
                result[i] = (byte) (number & 0xff);
                number >>= 8;
            }
        } else {
            for (int i = 0; i < 2; i++) {
                result[i] = (byte) (number & 0xff);
                number >>= 8;
            }
        }
        return result;
    }

}
