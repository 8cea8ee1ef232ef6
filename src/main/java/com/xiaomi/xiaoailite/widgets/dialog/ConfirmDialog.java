/*
 * A confirmation dialog that shows an optional message above the base dialog's buttons.
 * ConfirmDialogBuilder stores the message in ConfirmDialogParams, and create() constructs the
 * dialog; apply then passes the base settings and the message to it. messageView is set in
 * inflateContent, which must have run before apply uses it.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xiaoailite.widgets.R;

public class ConfirmDialog extends BaseDialog {

  private TextView messageView;

  public ConfirmDialog(Context context, int theme, boolean bottomAlign) {
    super(context, theme, bottomAlign);
  }

  @Override
  protected void inflateContent(ViewGroup container) {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.dialog_confirm, container);
    messageView = view.findViewById(R.id.tv_message);
  }

  private void setTitleText(CharSequence message) {
    // An empty or null message hides the view so it takes no space; any text shows it.
    if (!TextUtils.isEmpty(message)) {
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(message);
    } else {
      messageView.setVisibility(View.GONE);
    }
  }

  public TextView getMessageView() {
    return messageView;
  }

  public static class ConfirmDialogBuilder extends BaseBuilder<ConfirmDialogBuilder> {

    public ConfirmDialogBuilder(Context context) {
      this(context, R.style.WidgetsBaseDialog_Confirm);
    }

    public ConfirmDialogBuilder(Context context, int theme) {
      params = new ConfirmDialogParams(context, theme);
    }

    public ConfirmDialogBuilder setMessage(int text) {
      // Resolves the string resource through the builder's context right away, storing the text
      // rather than the id.
      return setMessage(params.context.getText(text));
    }

    public ConfirmDialogBuilder setMessage(CharSequence text) {
      ((ConfirmDialogParams) params).message = text;
      return this;
    }

    @Override
    public ConfirmDialog create() {
      ConfirmDialog dialog =
          new ConfirmDialog(params.context, params.theme, params.bottomAlign);
      params.apply(dialog);
      return dialog;
    }
  }

  private static class ConfirmDialogParams extends BaseParams {

    public CharSequence message;

    public ConfirmDialogParams(Context context, int theme) {
      super(context, theme);
    }

    @Override
    protected void apply(BaseDialog dialog) {
      super.apply(dialog);

      ConfirmDialog confirmDialog = (ConfirmDialog) dialog;
      // Called even when no message was set, so a null message leaves the view hidden.
      confirmDialog.setTitleText(message);
    }
  }
}
