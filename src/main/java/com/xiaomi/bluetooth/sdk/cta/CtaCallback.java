package com.xiaomi.bluetooth.sdk.cta;

/**
 * Registered through CtaManager.setCheckCtaStatues. Without one, isCtaAllow is true and startCta
 * does nothing.
 */
public interface CtaCallback {

  /**
   * cta是否允许使用
   *
   * @return 开关
   */
  boolean isCtaAllow();

  /**
   *     start校验
   */
  void startCta();
}
