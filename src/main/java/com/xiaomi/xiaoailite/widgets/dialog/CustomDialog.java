/*
 * Wraps a caller-supplied view in the base dialog's frame instead of inflating a layout of its
 * own. inflateContent only remembers the container it is given. When create() runs the params'
 * apply, addContent places the builder's view in that container and records it for
 * getContentView().
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.xiaoailite.widgets.R;

public class CustomDialog extends BaseDialog {

  private ViewGroup container;
  private View contentView;

  public CustomDialog(Context context, int theme, boolean bottomAlign) {
    super(context, theme, bottomAlign);
  }

  @Override
  protected void inflateContent(ViewGroup container) {
    this.container = container;
  }

  private void addContent(View contentView) {
    // Does nothing, and getContentView() stays null, if no container has been stored yet.
    if (container != null) {
      container.addView(contentView);
      this.contentView = contentView;
    }
  }

  public View getContentView() {
    return contentView;
  }

  public static class CustomDialogBuilder extends BaseBuilder<CustomDialogBuilder> {

    public CustomDialogBuilder(Context context) {
      this(context, R.style.WidgetsBaseDialog_Custom);
    }

    public CustomDialogBuilder(Context context, int theme) {
      params = new CustomDialogParams(context, theme);
    }

    public CustomDialogBuilder setContentView(View contentView) {
      ((CustomDialogParams) params).contentView = contentView;
      return this;
    }

    @Override
    public CustomDialog create() {
      CustomDialog dialog =
          new CustomDialog(params.context, params.theme, params.bottomAlign);
      params.apply(dialog);
      return dialog;
    }
  }

  private static class CustomDialogParams extends BaseParams {

    public View contentView;

    public CustomDialogParams(Context context, int theme) {
      super(context, theme);
    }

    @Override
    protected void apply(BaseDialog dialog) {
      super.apply(dialog);
      CustomDialog customDialog = (CustomDialog) dialog;
      // The view must not already have a parent, because ViewGroup.addView rejects a child that is
      // attached elsewhere.
      customDialog.addContent(contentView);
    }
  }
}
