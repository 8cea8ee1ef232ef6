/*
 * Lets a request list which kinds of output are disabled: RequestControl holds a list of
 * RequestControlType values, whose only constant is TTS, set through a chaining setter.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * How the client runs a request's instructions.
 */
public class Execution {

    public enum RequestControlType {
        TTS
    }

    @NamespaceName(namespace = "Execution", name = "RequestControl")
    public static class RequestControl {
        private List<RequestControlType> disabled;

        public RequestControl setDisabled(List<RequestControlType> disabled) {
            this.disabled = disabled;
            return this;
        }
    }
}
