package com.xiaomi.bluetooth.sdk.touch;

import android.view.View;

/**
 * Touch feedback hooks, one per view style, installed through ViewTouchHandler.setIMiuiAnimator.
 * For list items, the handler passes its selected flag as enable.
 */
public interface ViewTouchCallback {

  /**
   * 胶囊触摸回调
   *
   * @param touchedTextView textview
   */
  void handleCapsuleViewTouch(View touchedTextView);

  /**
   * card视图的回调
   *
   * @param touchedView view
   */
  void handleCardViewTouch(View touchedView);

  /**
   * 彩色view回调
   *
   * @param imageView imageview
   */
  void handleColorfulIconViewTouch(View imageView);

  /**
   * 列表回调
   *
   * @param touchedView view
   * @param enable      开关
   */
  void handleListItemViewTouch(View touchedView, boolean enable);

  /**
   * 纯色view回调
   *
   * @param imageView 图片
   */
  void handlePureColorIconViewTouch(View imageView);

  /**
   * textview的touch
   *
   * @param touchedTextView text
   */
  void handlePureColorTextViewTouch(View touchedTextView);
}
