/*
 * Gives the host app one place to plug in its own implementations. Each setter hands its argument
 * to the matching singleton: CTA checks, bonding, logging, the account proxy and TTS. The class
 * keeps no state of its own, so calling a setter again simply replaces what that singleton holds.
 */
package com.xiaomi.bluetooth.sdk;

import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.sdk.bond.BondManager;
import com.xiaomi.bluetooth.sdk.cta.CtaCallback;
import com.xiaomi.bluetooth.sdk.cta.CtaManager;
import com.xiaomi.bluetooth.functions.tts.borrow.TtsBorrowProxy;
import com.xiaomi.bluetooth.functions.tts.borrow.TtsPipeline;
import com.xiaomi.bluetooth.functions.tts.borrow.TtsManager;
import com.xiaomi.bluetooth.log.LogImplement;
import com.xiaomi.bluetooth.log.LogManager;

/**
 * Bluetooth sdk.
 */
public final class BluetoothSdk {

  public static BluetoothSdk getInstance() {
    return SdkHolder.INSTANCE;
  }

  /**
   * 进行cta适配判断
   *
   * @param ctaCallback callback
   */
  public void setCheckCtaStatues(CtaCallback ctaCallback) {
    CtaManager.getInstance().setCheckCtaStatues(ctaCallback);
  }

  /**
   * 注册回调，用来执行配对操作
   *
   * @param callback callback
   */
  public void setIBluetoothExtend(BondManager.BondCallback callback) {
    BondManager.getInstance().setIBluetoothExtend(callback);
  }

  /**
   * 设置日志信息
   *
   * @param log implement
   */
  public void setLoggerProxy(LogImplement log) {
    LogManager.setLogImplement(log);
  }

  /**
   * Set phone device proxy.
   *
   * @param proxy proxy
   */
  public void setPhoneDeviceProxy(AccountManager.AccountProxy proxy) {
    AccountManager.getInstance().setProxy(proxy);
  }

  /**
   * 设置tts回调
   *
   * @param pipeline pipeline
   */
  public void setTtsPipeline(TtsPipeline pipeline) {
    // The same pipeline goes to two consumers. The borrow proxy builds its connection before
    // TtsManager is initialised with it.
    TtsBorrowProxy.getInstance().buildConnection(pipeline);
    TtsManager.getInstance().init(pipeline);
  }

  /**
   * The holder class is initialised on the first getInstance call, and the JVM guarantees INSTANCE
   * is created only once, even across threads.
   */
  private static class SdkHolder {
    private static final BluetoothSdk INSTANCE = new BluetoothSdk();
  }

}
