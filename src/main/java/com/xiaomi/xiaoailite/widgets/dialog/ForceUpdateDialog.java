/*
 * Drives an app-update dialog through its stages. While downloading it shows a banner, title and
 * text with a progress bar; on success or failure it shows a bottom bar with one action button.
 * The builder collects the title, text, confirm button and cancelability, and create() builds the
 * themed dialog, whose constructor inflates the layout and binds the views. Callers then feed
 * onProgress with download progress and finish with onSuccess, whose button installs the file at
 * the given path, or onFaile, whose button exits the app. Both final calls hide the progress bar
 * and show the bottom bar.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.utils.LiteAppUtils;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.UpdateProgressBar;

public class ForceUpdateDialog extends Dialog {

  private TextView titleView, textView, secondaryTextView;
  private Button actionButton;
  private UpdateProgressBar progressBar;

  public ForceUpdateDialog(Context context) {
    // Only calls the base constructor: no layout is set and the view fields stay null, so the
    // other methods need the themed constructor.
    super(context);
  }

  public ForceUpdateDialog(Context context, int theme) {
    super(context, theme);
    setContentView(R.layout.force_dialog_update_progress);
    ImageView image = (ImageView) findViewById(R.id.image);
    RoundedBitmapDrawable drawable =
        RoundedBitmapDrawableFactory.create(context.getResources(), BitmapFactory
            .decodeResource(context.getResources(), R.drawable.update_banner));
    // The radius is in pixels. The rounded drawable is replaced by a plain image if onFaile runs.
    drawable.setCornerRadius(15);
    image.setImageDrawable(drawable);
    // Window setup and view binding come after setContentView, since findViewById needs the layout
    // in place.
    configureWindow();
    bindViews();
  }

  public static class ForceUpdateDialogBuilder {

    public CharSequence confirmText;
    public View.OnClickListener confirmListener;
    public CharSequence text;
    public CharSequence cancelText;
    public View.OnClickListener cancelListener;

    /**
     * Defaults to false, so the dialog ignores back presses unless the caller opts in.
     */
    public boolean cancelable = false;
    public CharSequence title;
    Context context;

    public ForceUpdateDialogBuilder(Context context) {
      this.context = context;
    }

    public ForceUpdateDialog create() {
      ForceUpdateDialog dialog = new ForceUpdateDialog(context, R.style.WidgetsBaseDialog);
      dialog.setTitleText(title);
      dialog.setTextContent(text);
      // An empty confirm text hides the action button, while title and text are shown only when
      // non-empty.
      dialog.setActionButton(confirmText, confirmListener);
      dialog.setCancelable(cancelable);
      return dialog;
    }

    public ForceUpdateDialogBuilder setCancelButton(int textId,
        View.OnClickListener listener) {
      return setCancelButton(context.getText(textId), listener);
    }

    public ForceUpdateDialogBuilder setCancelButton(CharSequence text,
        View.OnClickListener listener) {
      this.cancelText = text;
      this.cancelListener = listener;
      return this;
    }

    public ForceUpdateDialogBuilder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public ForceUpdateDialogBuilder setConfirmButton(int textId,
        View.OnClickListener listener) {
      return setConfirmButton(context.getText(textId), listener);
    }

    public ForceUpdateDialogBuilder setConfirmButton(CharSequence text,
        View.OnClickListener listener) {
      this.confirmText = text;
      this.confirmListener = listener;
      return this;
    }

    public ForceUpdateDialogBuilder setTextInfo(int textId) {
      return setTextInfo(context.getText(textId));
    }

    public ForceUpdateDialogBuilder setTextInfo(CharSequence text) {
      this.text = text;
      return this;
    }

    public ForceUpdateDialogBuilder setTitle(int textId) {
      return setTitle(context.getText(textId));
    }

    public ForceUpdateDialogBuilder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }

    public void show() {
      create().show();
    }
  }

  private void bindViews() {
    titleView = findViewById(R.id.tv_title);
    textView = findViewById(R.id.tv_text);
    secondaryTextView = findViewById(R.id.tv_text2);
    actionButton = findViewById(R.id.btn);
    progressBar = findViewById(R.id.progress_bar);
  }

  private void setActionButton(int textId, final View.OnClickListener listener) {
    actionButton.setVisibility(View.VISIBLE);
    // This resource-id variant is used by the final states. It always shows the button, unlike the
    // CharSequence variant, which hides it for empty text.
    actionButton.setText(textId);
    // The wrapper tolerates a null listener, so the button can be clicked with no effect.
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClick(v);
        }
      }
    });
  }

  private void setActionButton(CharSequence text, final View.OnClickListener listener) {
    if (!TextUtils.isEmpty(text)) {
      actionButton.setVisibility(View.VISIBLE);
      actionButton.setText(text);
      actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onClick(v);
          }
        }
      });
    } else {
      actionButton.setVisibility(View.GONE);
    }
  }

  private void setTextContent(CharSequence text) {
    // Empty text leaves the view's visibility from the layout unchanged rather than hiding it.
    if (!TextUtils.isEmpty(text)) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(text);
    }
  }

  private void setTitleText(CharSequence title) {
    if (!TextUtils.isEmpty(title)) {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(title);
    }
  }

  private void configureWindow() {
    Window window = this.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Asks for a full-width, content-height window centered on screen. The transparent background
    // removes the default window frame around the layout.
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setGravity(Gravity.CENTER);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public void onFaile() {
    showBottomBar();
    // Replaces the title, banner and both texts with failure strings and makes exit the only
    // action.
    titleView.setText(R.string.update_fail);
    ImageView image = (ImageView) findViewById(R.id.image);
    image.setImageResource(R.drawable.update_fail_banner);
    textView.setText(R.string.update_fail_text1);
    secondaryTextView.setText(R.string.update_fail_text2);
    setActionButton(R.string.exit_app, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppUtils.exitApp();
      }
    });
  }

  public void onProgress(int progress) {
    // Passes the value unchanged to the progress bar, so its range is whatever that bar is set up
    // with.
    progressBar.setProgress(progress);
  }

  public void onSuccess(final String path) {
    showBottomBar();
    titleView.setText(R.string.update_success);
    // The primary text is hidden and only the secondary success text remains.
    textView.setVisibility(View.GONE);
    secondaryTextView.setText(R.string.update_success_text);
    setActionButton(R.string.install_app, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The path captured here is the one passed to onSuccess, handed unchanged to the
        // installer.
        LiteAppUtils.installApp(path);
      }
    });
  }

  private void showBottomBar() {
    FrameLayout bottomBar = findViewById(R.id.fl_bottom_bar);
    bottomBar.setVisibility(View.VISIBLE);
    // Looks up the same progress view by id and hides it so the bottom bar takes its place.
    ProgressBar progressBar = findViewById(R.id.progress_bar);
    progressBar.setVisibility(View.GONE);
  }
}
