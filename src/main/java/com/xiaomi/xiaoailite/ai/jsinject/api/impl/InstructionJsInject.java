/*
 * JavaScript bridge named selteto_instruction that exposes to page scripts the one Instruction
 * fixed at construction. Each getter reads that stored instruction and returns an empty string
 * instead of null when it is missing. getPayload serializes the payload to JSON again on every
 * call.
 */
package com.xiaomi.xiaoailite.ai.jsinject.api.impl;

import android.webkit.JavascriptInterface;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.jsinject.api.JsApi;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public final class InstructionJsInject implements JsApi.JsInterface {
    private static final String TAG = "InstructionJsInject";
    /**
     * Set only by the constructor; the getters tolerate it being null.
     */
    private Instruction instruction;

    public InstructionJsInject(Instruction instruction) {
        this.instruction = instruction;
    }

    @Override // com.xiaomi.xiaoailite.ai.jsinject.api.JsApi.JsInterface
    public String getJavascriptInterfaceName() {
        return "selteto_instruction";
    }

    @JavascriptInterface
    public final String getDependenceId() {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "getDependenceId");
        }
        // Copied into a local before the null check, so the check and the read use the same
        // reference.
        Instruction instruction = this.instruction;
        if (instruction == null) {
            return "";
        }
        // Unwraps the id with an empty-string fallback, so the page never receives null.
        return UrlUtils.optionalGet(instruction.getDependenceId(), "");
    }

    @JavascriptInterface
    public final String getDialogId() {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "getDialogId");
        }
        Instruction instruction = this.instruction;
        if (instruction == null) {
            return "";
        }
        return UrlUtils.optionalGet(instruction.getDialogId(), "");
    }

    @JavascriptInterface
    public final String getPayload() {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "getPayload");
        }
        Instruction instruction = this.instruction;
        if (instruction == null) {
            return "";
        }
        // A payload that Jackson cannot serialize yields an empty string, the same as a missing
        // instruction, so the page cannot tell the two cases apart.
        try {
            return APIUtils.toJsonString(instruction.getPayload());
        } catch (JsonProcessingException e) {
            return "";
        }
    }

    /**
     * Ignores both arguments and reports false.
     */
    @JavascriptInterface
    public boolean launch(String name, String category) {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "launch");
        }
        return false;
    }
}
