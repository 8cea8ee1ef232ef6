/*
 * Per-device connection record. Live transport objects (socket, streams, GATT handle, read thread,
 * DataHandler) and several status counters sit in its own fields. Identity and pairing data, such
 * as addresses, vendor and product ids, names and bond or failure reasons, pass through to a
 * BluetoothDeviceExt it holds. The type stored there selects which address and name are reported:
 * 2 picks the BLE side, and 1 and 3 pick the classic side. equals compares the ids and both
 * addresses, which BluetoothDeviceManager relies on to reject duplicates and remove entries, and
 * one static counter hands out 0-255 sequence numbers to all instances.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;

import com.xiaomi.aivsbluetoothsdk.protocol.DataHandler;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class BluetoothDeviceInfo {
	private static String TAG = "BluetoothDeviceInfo";

	private BluetoothSocket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private DataHandler protocol;
	private BluetoothGatt gatt;
	/**
	 * Every delegating accessor dereferences this field, so it must be non-null. Both constructors
	 * set it, and setDeviceExt replaces it outright, along with every value stored in it.
	 */
	private BluetoothDeviceExt deviceExt;
	/**
	 * Starts at 0 and changes only through setAuthStage; no stage value is checked here.
	 */
	private int authStage = 0;

	public int getAuthStage() {
		return authStage;
	}

	public void setAuthStage(int authStage) {
		this.authStage = authStage;
	}

	/**
	 * Bond and failure reasons are kept in deviceExt rather than in this object, so a later
	 * setDeviceExt swaps them along with the addresses and ids.
	 */
	public void setBondReason(int reason) {
		deviceExt.setBondReason(reason);
	}

	public int getBondReason() {
		return deviceExt.getBondReason();
	}

	public void setFailedReason(int reason) {
		deviceExt.setFailedReason(reason);
	}

	public int getFailedReason() {
		return deviceExt.getFailedReason();
	}

	public void setIsDirectlyConnectSpp(boolean b) {
		deviceExt.setIsDirectlyConnectSpp(b);
	}

	public boolean isDirectlyConnectSpp() {
		return deviceExt.isDirectlyConnectSpp();
	}

	public void setIsEdrConnectedByOtherDevice(boolean b) {
		deviceExt.setIsEdrConnectedByOtherDevice(b);
	}

	public boolean isEdrConnectedByOtherDevice() {
		return deviceExt.isEdrConnectedByOtherDevice();
	}

	public void setIsBleStatus133(boolean b) {
		deviceExt.setIsBleStatus133(b);
	}

	public boolean isBleStatus133() {
		return deviceExt.isBleStatus133();
	}

	public void setIsConnectWithPair(boolean b) {
		deviceExt.setIsConnectWithPair(b);
	}

	public boolean isConnectWithPair() {
		return deviceExt.isConnectWithPair();
	}

	private boolean pendingReconnect;
	/**
	 * 通道状态
	 */
	private int channelStatus = 0;

	/**
	 * Stored exactly as given by setBleStatus, unlike sppStatus and channelStatus, whose setters
	 * remap their input.
	 */
	private int bleStatus = 0;

	private int gattStatus = 0;

	private int otaStatus = 0;

	private int sppStatus = 0;

	/**
	 * Written by setAuthorized and read by isVerified; the names differ, but both refer to this
	 * one flag.
	 */
	private boolean verified;
	/**
	 * 断开原因
	 */
	private int lastError = 0;
	/**
	 * 连接失败后的剩下的重试次数
	 */
	private int retryCount;
	private int sendCount;
	/**
	 * 是否需要重连 自动重连
	 */
	private boolean autoConnect = true;

	public boolean isAuthCmd() {
		return authCmd;
	}

	public void setAuthCmd(boolean authCmd) {
		this.authCmd = authCmd;
	}

	private boolean authCmd;

	/**
	 * Both constants equal 0x1, so a comparison against either accepts the same value.
	 */
	final public static int TYPE_DEFAULT_CHANNEL = 0x1;
	final public static int TYPE_EDR = 0x1;

	private boolean closed;
	/**
	 * 是否更新过fast pair (第二次pair)获取过设备信息
	 */
	private boolean deviceInfoUpdated = false;
	/**
	 * Marked deprecated; the constructor taking a BluetoothDeviceExt is the other way to build a
	 * record.
	 */
	@Deprecated
	public BluetoothDeviceInfo(BluetoothDevice device) {
		deviceExt = new BluetoothDeviceExt(device);
	}

	/**
	 * Constructs a new BluetoothDeviceExt from the given one instead of keeping the caller's
	 * reference, so getDeviceExt returns a different object from the one passed in.
	 */
	public BluetoothDeviceInfo(BluetoothDeviceExt info) {
		deviceExt = new BluetoothDeviceExt(info);
	}

	/**
	 * Static, so one counter is shared by every instance and every thread. nextSequence creates it
	 * lazily while holding the class lock.
	 */
	private static AtomicInteger sequenceCounter;

	private Thread readThread;

	/** 连接成功的线程 */
	public Thread getReadThread() {
		return readThread;
	}

	public DataHandler getProtocol() {
		return protocol;
	}

	public byte[] getPairedAddress() {
		return deviceExt.getPairedAddress();
	}

	public int getLastError() {
		return lastError;
	}

	public boolean isVerified() {
		return verified;
	}

	/**
	 * 序列号，从0-255
	 */
	public int nextSequence() {
		// Locking on the class covers both the lazy creation and the wrap check, so two threads
		// cannot both read 256 and reset twice. Trace: a call that gets 255 returns it and leaves
		// the counter at 256. The next call gets 256, resets to 0, takes 0 and leaves 1, so values
		// run 0 to 255 and then repeat.
		synchronized (BluetoothDeviceInfo.class) {
			if (sequenceCounter == null) {
				sequenceCounter = new AtomicInteger(0);
			}
			int value = sequenceCounter.getAndIncrement();
			if (value >= 256) {
				sequenceCounter.set(0);
				value = sequenceCounter.getAndIncrement();
			}
			return value;
		}
	}

	public boolean isUseBleType() {
		return deviceExt.isUseBleType();
	}

	public int getChannelType() {
		return deviceExt.getChannelType();
	}

	public int getConnectType() {
		return deviceExt.getConnectType();
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getSendCount() {
		return sendCount;
	}

	public boolean isPendingReconnect() {
		return pendingReconnect;
	}

	public boolean isDeviceInfoUpdated() {
		return deviceInfoUpdated;
	}

	public boolean isFastPair() {
		return deviceExt.isFastPair();
	}

	public BluetoothGatt getGatt() {
		return gatt;
	}

	public void setVendorID(int id) {
		deviceExt.setVendorID(id);
	}

	public void setBleDevice(BluetoothDevice device) {
		deviceExt.setBleDevice(device);
	}

	public void setGatt(BluetoothGatt gatt) {
		this.gatt = gatt;
	}

	public void setSocket(BluetoothSocket socket) {
		this.socket = socket;
	}

	public void setDeviceExt(BluetoothDeviceExt deviceExt) {
		this.deviceExt = deviceExt;
	}

	public void setProtocol(DataHandler protocol) {
		this.protocol = protocol;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void setBleAddress(String address) {
		deviceExt.setBleAddress(address);
	}

	public void setReadThread(Thread readThread) {
		this.readThread = readThread;
	}

	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

	public boolean isAutoConnect() {
		return autoConnect;
	}

	public void setPairedAddress(byte[] pairedAddress) {
		deviceExt.setPairedAddress(pairedAddress);
	}

	public BluetoothDevice getBleDevice() {
		return deviceExt.getBleDevice();
	}

	public void setProductID(int id) {
		deviceExt.setProductID(id);
	}

	public void setEdrDevice(BluetoothDevice edrDevice) {
		deviceExt.setEdrDevice(edrDevice);
	}

	public void setEdrAddress(String edrAddress) {
		deviceExt.setEdrAddress(edrAddress);
	}

	public void setMandatoryUpgrade(boolean mandatoryUpgrade) {
		deviceExt.setMandatoryUpgrade(mandatoryUpgrade);
	}

	public BluetoothDevice getEdrDevice() {
		return deviceExt.getEdrDevice();
	}

	/** 只接受 1、3、2 三种类型 */
	public void setType(int type) {
		// Any other value is ignored without a log and the previous type stays, so
		// getDeviceAddress and getDeviceName keep following the old type.
		if (type == 1 || type == 3
				|| type == 2) {
			deviceExt.setType(type);
		}
	}

	public void setIsUpdateMode(boolean b) {
		deviceExt.setIsUpdateMode(b);
	}

	public BluetoothDeviceExt getDeviceExt() {
		return deviceExt;
	}

	public void setIsWaitingForUpdate(boolean b) {
		deviceExt.setIsWaitingForUpdate(b);
	}

	/**
	 * 获取默认的地址
	 */
	public String getDeviceAddress() {
		// Type 2 reads the BLE address, and types 1 and 3 both read the EDR address. Any other
		// type, including an unset one, logs an error and falls through to return null, so callers
		// must handle null.
		if (deviceExt.getType() == 2) {
			return deviceExt.getBleAddress();
		} else if (deviceExt.getType() == 1) {
			return deviceExt.getEdrAddress();
		} else if (deviceExt.getType() == 3) {
			return deviceExt.getEdrAddress();
		} else {
			XLog.e(TAG, "UnSupport device type");
		}
		return null;
	}

	public void setAuthorized(boolean authorized) {
		this.verified = authorized;
	}

	public void setBleStatus(int status) {
		bleStatus = status;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof BluetoothDeviceInfo) {
			BluetoothDeviceInfo info = (BluetoothDeviceInfo) obj;
			// Matches only when vendor and product ids agree and both addresses agree, with null
			// matching only null. A null on one side and a value on the other fails in either
			// direction, through the null checks or through equals returning false. Status fields,
			// the socket and the streams play no part in the match.
			if (info.getVendorID() == this.getVendorID()
					&& info.getProductID() == this.getProductID()) {
				if (info.getBleAddress() == null && this.getBleAddress() != null) {
					return false;
				}
				if (info.getEdrAddress() == null && this.getEdrAddress() != null) {
					return false;
				}
				if (info.getBleAddress() != null
						&& (!info.getBleAddress().equals(this.getBleAddress()))) {
					return false;
				}
				if (info.getEdrAddress() != null
						&& (!info.getEdrAddress().equals(this.getEdrAddress()))) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	public int getVendorID() {
		return deviceExt.getVendorID();
	}

	public void setPendingReconnect(boolean pending) {
		this.pendingReconnect = pending;
	}

	public void setGattStatus(int status) {
		gattStatus = status;
	}

	public int getProductID() {
		return deviceExt.getProductID();
	}

	public void setOtaStatus(int s) {
		this.otaStatus = s;
	}

	public int getType() {
		return deviceExt.getType();
	}

	/** 状态 0 和 5 都记为 0 */
	public void setSppStatus(int status) {
		// For example, setSppStatus(5) stores 0 and setSppStatus(2) stores 2; there is no other
		// remapping or range check.
		if (status == 0 || status == 5) {
			this.sppStatus = 0;
		} else {
			this.sppStatus = status;
		}
	}

	/** 更新通道状态 如果channel关闭了，则自动开启自动重连 */
	public void updateChannelStatus(int channelStatus) {
		// Input 1 stores 1. Inputs 0 and 5 store 0 and turn autoConnect back on. Inputs 2 and 4
		// store 2, and any other value leaves channelStatus unchanged.
		// BluetoothDeviceManager.hasConnectedDevice looks for the stored value 1.
		switch (channelStatus) {
			case 1: {
				this.channelStatus = 1;
				break;
			}
			case 0:
			case 5: {
				this.channelStatus = 0;
				setAutoConnect(true);
				break;
			}
			case 2:
			case 4: {
				this.channelStatus = 2;
				break;
			}
		}
	}

	public int getBleStatus() {
		return bleStatus;
	}

	public int getGattStatus() {
		return gattStatus;
	}

	/** 设置是否更新过fast pair (第二次pair)获取过设备信息 */
	public void setDeviceInfoUpdated(boolean state) {
		this.deviceInfoUpdated = state;
	}

	public int getOtaStatus() {
		return otaStatus;
	}

	public boolean isWaitingForUpdate() {
		return deviceExt.getIsWaitingForUpdate();
	}

	public boolean isUpdateMode() {
		return deviceExt.getIsUpdateMode();
	}

	public int getSppStatus() {
		return sppStatus;
	}

	public void setPowerMode(int powerMode) {
		deviceExt.setPowerMode(powerMode);
	}

	public int getPowerMode() {
		return deviceExt.getPowerMode();
	}

	public int getBackUpMode() {
		return deviceExt.getBackUpMode();
	}

	public void setBackUpMode(int mode) {
		deviceExt.setBackUpMode(mode);
	}

	/**
	 * 获取设备名称 如果是单BLE设备获取的就是BLE device;双耳设备获取的就是EDR device
	 */
	public String getDeviceName() {
		// Unlike getDeviceAddress, every type other than 2, including unknown ones, falls through
		// to the EDR name without logging.
		if (deviceExt.getType() == 2) {
			return deviceExt.getBleName();
		} else if (deviceExt.getType() == 1) {
			return deviceExt.getEdrName();
		} else {
			return deviceExt.getEdrName();
		}
	}

	public void setLastError(int status) {
		lastError = status;
	}

	public void setSendCount(int c) {
		sendCount = c;
	}

	public void setRetryCount(int count) {
		this.retryCount = count;
	}

	public String getBleAddress() {
		return deviceExt.getBleAddress();
	}

	public String getEdrAddress() {
		return deviceExt.getEdrAddress();
	}

	public void setFastPair(boolean b) {
		deviceExt.setFastPair(b);
	}

	public void setChannelType(int type) {
		deviceExt.setChannelType(type);
	}

	public boolean isMandatoryUpgrade() {
		return deviceExt.getMandatoryUpgrade();
	}

	public void setUseMmaService(boolean useMmaService) {
		this.deviceExt.setUseMmaService(useMmaService);
	}

	public void setConnectType(int connectType) {
		deviceExt.setConnectType(connectType);
	}

	public int getChannelStatus() {
		return channelStatus;
	}

	/**
	 * Classic profile states (BluetoothProfile STATE_*; 4103 or 4105 while the proxy is unbound).
	 */
	private int a2dpStatus = 0;
	private int hfpStatus = 0;
	/** Retries of the classic connection so far (one is allowed). */
	private int edrRetryCount;
	/**
	 * Has no getter here; its value appears only in toString.
	 */
	private boolean edrConnecting;
	/**
	 * Like edrConnecting, it has a setter but no getter, and it is read only by toString.
	 */
	private boolean twsMaster2Slave;
	/** Voice codec from the target info: 0 Speex, 1 Opus. */
	private int codecType;

	public int getA2dpStatus() {
		return a2dpStatus;
	}

	public void setA2dpStatus(int a2dpStatus) {
		this.a2dpStatus = a2dpStatus;
	}

	public int getHfpStatus() {
		return hfpStatus;
	}

	public void setHfpStatus(int hfpStatus) {
		this.hfpStatus = hfpStatus;
	}

	public int getEdrRetryCount() {
		return edrRetryCount;
	}

	public void setEdrRetryCount(int edrRetryCount) {
		this.edrRetryCount = edrRetryCount;
	}

	public void setEdrConnecting(boolean edrConnecting) {
		this.edrConnecting = edrConnecting;
	}

	public void setTwsMaster2Slave(boolean twsMaster2Slave) {
		this.twsMaster2Slave = twsMaster2Slave;
	}

	public int getCodecType() {
		return codecType;
	}

	public void setCodecType(int codecType) {
		this.codecType = codecType;
	}

	@Override
	public String toString() {
		// The BLE and EDR name-and-address parts appear only when the matching device is non-null.
		// Vendor id, product id and failure reason are printed in hex.
		StringBuilder sb = new StringBuilder("BluetoothDeviceInfo{")
				.append(" mCurrentOpType: ").append(deviceExt.getType());

		if (getBleDevice() != null) {
			sb.append(" Device Ble='").append(getBleDevice().getName()).append("; ")
					.append(getBleDevice().getAddress());
		}
		if (getEdrDevice() != null) {
			sb.append(" Device Edr ='").append(getEdrDevice().getName()).append("; ")
					.append(getEdrDevice().getAddress());
		}
		sb.append(" vid:0x").append(Integer.toHexString(this.getVendorID())).append(" pid:0x")
				.append(Integer.toHexString(this.getProductID()))
				.append(" MandatoryUpgrade:").append(isMandatoryUpgrade()).append(" channelStatus:")
				.append(channelStatus).append("bleStatus:").append(bleStatus)
				.append(" sppStatus:").append(sppStatus)
				.append(" authStage:").append(authStage)
				.append(" PowerMode:").append(getPowerMode())
				.append(" mBackUpMode:").append(getBackUpMode())
				.append(" isDeviceInfoUpdated:").append(deviceInfoUpdated)
				.append(" authCmd:").append(authCmd)
				.append(" a2dp:").append(a2dpStatus).append(" hfp:").append(hfpStatus)
				.append(" edrConnecting:").append(edrConnecting).append(" tws:").append(twsMaster2Slave)
				.append(" FailedReason:0x").append(Integer.toHexString(deviceExt.getFailedReason()))
				.append("}");

		return sb.toString();
	}

	public BluetoothSocket getSocket() {
		return socket;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}
}
