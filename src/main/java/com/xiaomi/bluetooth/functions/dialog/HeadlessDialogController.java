/*
 * Controller with no window: dismissing does nothing and it never reports itself as showing.
 */
package com.xiaomi.bluetooth.functions.dialog;

public abstract class HeadlessDialogController extends DialogController {

    @Override
    public void dismiss() {}

    @Override
    boolean isShowing() {
        return false;
    }

    @Override
    public void dismissOnBackground() {}

}
