/*
 * Declares the Dialog namespace's types: DialogState, a chained-setter holder for the
 * continuous-dialog flag, and two field-less payloads, ExitContinuousDialog and Finish, that
 * differ only in the name their annotation gives.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * The state and the end of a dialog.
 */
public class Dialog {

    @NamespaceName(namespace = "Dialog", name = "DialogState")
    public static class DialogState {
        private boolean continuous_dialog;

        /**
         * continuous_dialog is false until this is called.
         */
        public DialogState setContinuousDialog(boolean continuousDialog) {
            this.continuous_dialog = continuousDialog;
            return this;
        }
    }

    @NamespaceName(namespace = "Dialog", name = "ExitContinuousDialog")
    public static class ExitContinuousDialog implements InstructionPayload {
    }

    @NamespaceName(namespace = "Dialog", name = "Finish")
    public static class Finish implements InstructionPayload {
    }
}
