/*
 * Builds bottom-aligned dialogs from the xiaoailite widget builders, one method per options type:
 * confirm, custom view, text input, menu and progress. Each method reads the fields of its options
 * object, wraps the caller's listeners in View.OnClickListener adapters, and returns the result of
 * create() without calling show(), leaving display to the caller. Each adapter looks up its
 * listener on the options object at click time and skips it when null, so listeners changed on the
 * options object after building still apply.
 */
package com.xiaomi.bluetoothwidget.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.bluetoothwidget.options.ConfirmOptions;
import com.xiaomi.bluetoothwidget.options.InputOptions;
import com.xiaomi.bluetoothwidget.options.MenuOptions;
import com.xiaomi.bluetoothwidget.options.ProgressOptions;
import com.xiaomi.bluetoothwidget.options.ViewOptions;
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog;
import com.xiaomi.xiaoailite.widgets.dialog.CustomDialog;
import com.xiaomi.xiaoailite.widgets.dialog.InputDialog;
import com.xiaomi.xiaoailite.widgets.dialog.MenuDialog;
import com.xiaomi.xiaoailite.widgets.dialog.ProgressDialog2;

public class DialogFactory {
    /**
     * Message gravity is applied to the message view after create(), and only when it differs from
     * the -1 default in ConfirmOptions.
     */
    public static Dialog showConfirmDialog(final ConfirmOptions options) {
        Dialog dialog = new ConfirmDialog.ConfirmDialogBuilder(options.getContext())
                .setTitle(options.getTitle())
                .setMessage(options.getMessage())
                .setBottomAlign(true)
                .setCancelButton(options.getCancel(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( options.getOnCancelClickListener() != null) {
                            options.getOnCancelClickListener().onClickLister(v);
                        }
                    }
                })
                .setConfirmButton(options.getConfirm(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( options.getOnConfirmClickListener() != null) {
                            options.getOnConfirmClickListener().onClickLister(v);
                        }
                    }
                }).create();

        // The cast holds because this dialog came from a ConfirmDialog builder.
        if (options.getMessageGravity() != -1) {
            ((ConfirmDialog)dialog).getMessageView().setGravity(options.getMessageGravity());
        }
        return dialog;
    }

    /**
     * The caller's view from ViewOptions becomes the dialog content; the title, button labels and
     * listeners come from the shared options fields.
     */
    public static Dialog showCustomDialog(final ViewOptions options) {
        return new CustomDialog.CustomDialogBuilder(options.getContext())
                .setTitle(options.getTitle())
                .setBottomAlign(true)
                .setCancelButton(options.getCancel(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( options.getOnCancelClickListener() != null) {
                            options.getOnCancelClickListener().onClickLister(v);
                        }
                    }
                })
                .setConfirmButton(options.getConfirm(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( options.getOnConfirmClickListener() != null) {
                            options.getOnConfirmClickListener().onClickLister(v);
                        }
                    }
                })
                .setContentView(options.getView())
                .create();
    }

    /**
     * The builder sets only the hint, title and cancel button. The confirm button, its colors, the
     * length limit, the initial text and single-line mode are applied to the created dialog
     * afterwards.
     */
    public static Dialog showInputDialog(final InputOptions options) {
        final InputDialog dialog = new InputDialog.InputDialogBuilder(options.getContext())
                .setHint(options.getHint())
                .setBottomAlign(true)
                .setTitle(options.getTitle())
                .setCancelButton(options.getCancel(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( options.getOnCancelClickListener() != null) {
                            options.getOnCancelClickListener().onClickLister(v);
                        }
                    }
                })
                .create();
        dialog.setMaxLength(options.getMaxInputLength());
        // The text color is set on the positive button before setPositiveButton gives it a label
        // and listener.
        dialog.getPositiveButton().setTextColor(options.getConfirmButtonColors());
        dialog.setPositiveButton(options.getConfirm(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The generic confirm listener fires first, then the input listener receives the
                // field's text as it reads at the moment of the click.
                if ( options.getOnConfirmClickListener() != null) {
                    options.getOnConfirmClickListener().onClickLister(v);
                }
                if (options.getOnInputConfirmClickLinstener() != null) {
                    options.getOnInputConfirmClickLinstener().onInputConfirm(dialog.getInputView().getText().toString());
                }
            }
        });
        dialog.setInputText(options.getInputText());
        ((EditText)dialog.getInputView()).setSingleLine(options.isInputSingle());
        return dialog;
    }

    /**
     * Menu labels and the initially selected index come from MenuOptions. An item click reports
     * its index to the select listener, and the before-dismiss hook is left empty.
     */
    public static Dialog showMenuDialog(final MenuOptions options) {
        return new MenuDialog.MenuBuilder(options.getContext())
                .setTitle(options.getTitle())
                .setMenuItems(options.getMenuList())
                .setSelection(options.getSelect())
                .setOnItemClickListener(new MenuDialog.OnMenuActionListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (options.getOnMenuSelectListener() != null) {
                            options.getOnMenuSelectListener().onSelect(which);
                        }
                    }

                    @Override
                    public void onPrepareBeforeDismiss() {
                    }
                })
                .setBottomAlign(true)
                .setCancelButton(options.getCancel(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( options.getOnCancelClickListener() != null) {
                            options.getOnCancelClickListener().onClickLister(v);
                        }
                    }
                })
                .setConfirmButton(options.getConfirm(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( options.getOnConfirmClickListener() != null) {
                            options.getOnConfirmClickListener().onClickLister(v);
                        }
                    }
                })
                .create();
    }

    /**
     * Built from the context and message alone, with no buttons attached.
     */
    public static Dialog showProgressBarDialog(final ProgressOptions options) {
        return new ProgressDialog2.ProgressBuilder(options.getContext())
                .setMessage(options.getMessage())
                .setBottomAlign(true)
                .setColor(1)
                .create();
    }

}
