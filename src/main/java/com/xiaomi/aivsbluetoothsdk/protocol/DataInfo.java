/*
 * Carries one unit of work for DataHandler: either received bytes (TYPE_RECEIVE) or an outgoing
 * packet with its callback (TYPE_SEND). For send items, isSend, sendTime, reSendCount and
 * timeoutMs hold the retry state that DataHandler reads and updates.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;

import java.util.Arrays;

public class DataInfo {
    public static final int TYPE_RECEIVE = 1;
    /**
     * This is also the default value of the type field, so an item is a send item unless
     * setType(TYPE_RECEIVE) is called.
     */
    public static final int TYPE_SEND = 0;
    private BasePacket basePacket;
    private CommandCallback callback;
    /**
     * True after a successful write of a with-response packet; setting it back to false asks for a
     * resend.
     */
    private boolean isSend;
    private byte[] recvData;
    /**
     * Counts resends made after timeouts; once it reaches 3, the next timeout is final.
     */
    private int reSendCount;
    private long sendTime;
    /**
     * DataHandler raises values below 500 to 500 before each check.
     */
    private int timeoutMs;
    private int type;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setCallback(CommandCallback cb) {
        this.callback = cb;
    }

    public void setBasePacket(BasePacket basePacket) {
        this.basePacket = basePacket;
    }

    public void setSend(boolean send) {
        this.isSend = send;
    }

    public void setRecvData(byte[] data) {
        this.recvData = data;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public byte[] getRecvData() {
        return this.recvData;
    }

    public BasePacket getBasePacket() {
        return this.basePacket;
    }

    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public CommandCallback getCallback() {
        return this.callback;
    }

    public int getReSendCount() {
        return this.reSendCount;
    }

    public boolean isSend() {
        return this.isSend;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    @Override
    public String toString() {
        return "DataInfo{type=" + this.type + ", recvData=" + Arrays.toString(this.recvData) + ", basePacket=" + this.basePacket + ", timeoutMs=" + this.timeoutMs + ", callback=" + this.callback + ", reSendCount=" + this.reSendCount + ", isSend=" + this.isSend + ", sendTime=" + this.sendTime + '}';
    }
}
