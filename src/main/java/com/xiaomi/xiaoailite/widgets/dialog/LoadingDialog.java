/*
 * A small centered progress popup that the caller ends with dismiss(success). Success closes it at
 * once. Failure swaps the spinner for a failure icon and message, allows cancelling, and closes
 * the popup after a delay.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.xiaoailite.widgets.R;

public class LoadingDialog extends Dialog {

  public static final int DEFAULT_DISMISS_DELAY = 3000;

  private TextView messageView;
  private ProgressBar progressBar;
  private ImageView loadFailView;

  public LoadingDialog(Context context) {
    super(context);

    setContentView(R.layout.dialog_loading);

    messageView = (TextView) findViewById(R.id.tv_message);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    loadFailView = (ImageView) findViewById(R.id.iv_load_fail);

    applyWindowStyle();
  }

  protected void applyWindowStyle() {
    Resources resources = getContext().getResources();
    final int dW = resources
        .getDimensionPixelSize(R.dimen.widgets_loading_dialog_width);
    final int dH = resources
        .getDimensionPixelSize(R.dimen.widgets_loading_dialog_height);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = dW;
    params.height = dH;
    params.gravity = Gravity.CENTER;
    getWindow().setAttributes(params);
    // No dimming behind the popup and a transparent window background, and it cannot be cancelled
    // while loading.
    getWindow().setDimAmount(0);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setCancelable(false);
  }

  public void dismiss(boolean success) {
    // On failure the popup stays on screen for DEFAULT_DISMISS_DELAY, 3000 ms.
    dismiss(success, DEFAULT_DISMISS_DELAY);
  }

  /**
   * @param delayTime 当success=false，显示时间
   */
  public void dismiss(boolean success, long delayTime) {
    if (success) {
      super.dismiss();
    } else {
      messageView.setText(R.string.widgets_load_fail);
      progressBar.setVisibility(View.GONE);
      loadFailView.setVisibility(View.VISIBLE);
      loadFailView.setImageResource(R.drawable.icon_load_fail);
      // Once loading has failed, the user may close the popup early instead of waiting.
      setCancelable(true);
      // The handler binds to the calling thread's Looper, so this must be called from a thread
      // that has one, normally the main thread.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Calls the no-argument Dialog.dismiss, not this overload, so it closes without
          // re-entering the failure path.
          dismiss();
        }
      }, delayTime);
    }
  }
}
