/*
 * Defines the Navigate instruction, whose only operation is EXIT; any other received operation
 * name reads as null through the mapper's enum handling.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Navigating the client's screens.
 */
public class UIController {

    public enum NavigateOp {
        EXIT
    }

    @NamespaceName(namespace = "UIController", name = "Navigate")
    public static class Navigate implements InstructionPayload {
        private NavigateOp operation;

        public NavigateOp getOperation() {
            return operation;
        }
    }
}
