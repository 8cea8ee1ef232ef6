/*
 * Acts as the single shared forwarder for touch-feedback callbacks on capsules, cards, icons, text
 * and list items. The host app registers its implementation with setIMiuiAnimator, and each handle
 * method passes the view on. Before registration, or after null is set, every call is a no-op.
 */
package com.xiaomi.bluetooth.sdk.touch;

import android.view.View;

public class ViewTouchHandler implements ViewTouchCallback {

  private ViewTouchCallback delegate;

  public static ViewTouchHandler getInstance() {
    return TouchHolder.INSTANCE;
  }

  @Override
  public void handleCapsuleViewTouch(View touchedTextView) {
    if (delegate != null) {
      delegate.handleCapsuleViewTouch(touchedTextView);
    }
  }

  @Override
  public void handleCardViewTouch(View touchedView) {
    if (delegate != null) {
      delegate.handleCardViewTouch(touchedView);
    }
  }

  @Override
  public void handleColorfulIconViewTouch(View imageView) {
    if (delegate != null) {
      delegate.handleColorfulIconViewTouch(imageView);
    }
  }

  /**
   * The interface names this flag enable. It is forwarded unchanged.
   */
  @Override
  public void handleListItemViewTouch(View touchedView, boolean selected) {
    if (delegate != null) {
      delegate.handleListItemViewTouch(touchedView, selected);
    }
  }

  @Override
  public void handlePureColorIconViewTouch(View imageView) {
    if (delegate != null) {
      delegate.handlePureColorIconViewTouch(imageView);
    }
  }

  @Override
  public void handlePureColorTextViewTouch(View touchedTextView) {
    if (delegate != null) {
      delegate.handlePureColorTextViewTouch(touchedTextView);
    }
  }

  /**
   * Replaces any earlier delegate, so only one is active at a time. Passing null turns every
   * handler back into a no-op.
   */
  public void setIMiuiAnimator(ViewTouchCallback animator) {
    delegate = animator;
  }

  /**
   * Lazily initialised holder. The JVM creates INSTANCE once, on the first getInstance call.
   */
  private static class TouchHolder {
    private static final ViewTouchHandler INSTANCE = new ViewTouchHandler();
  }
}
