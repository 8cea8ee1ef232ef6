/*
 * Forwards CTA checks to a callback registered by the app. Until one is set, or after null is set,
 * isCtaAllow returns true and startCta does nothing.
 */
package com.xiaomi.bluetooth.sdk.cta;

/**
 * 使用 delegate 代理模式
 */
public class CtaManager implements CtaCallback {

  private CtaCallback delegate;

  private CtaManager() {
    // default constructor
  }

  public static CtaManager getInstance() {
    return CtaHolder.INSTANCE;
  }

  @Override
  public boolean isCtaAllow() {
    if (delegate != null) {
      return delegate.isCtaAllow();
    }
    return true;
  }

  public void setCheckCtaStatues(CtaCallback ctaProxy) {
    delegate = ctaProxy;
  }

  @Override
  public void startCta() {
    if (delegate != null) {
      delegate.startCta();
    }
  }

  private static class CtaHolder {
    private static CtaManager INSTANCE = new CtaManager();
  }

}
