/*
 * Adds an instruction list to the base request param. Its builder copies the list it is given, and
 * build returns null unless the base checks pass and the instruction list is non-empty.
 */
package com.xiaomi.xiaoailite.ai.request2;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * A request answered by instructions made on the device instead of the voice cloud: they are
 * dispatched as if the engine had sent them.
 */
public class SimulateRequestParam extends RequestParam {
    private List<Instruction> instructions;

    public List<Instruction> getInstructions() {
        return instructions;
    }

    public static class Builder extends RequestParam.Builder<Builder> {
        public Builder() {
            param = new SimulateRequestParam();
        }

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setInstructions(List<? extends Instruction> instructions) {
            ((SimulateRequestParam) param).instructions = instructions == null ? null : new ArrayList<>(instructions);
            return self();
        }

        @Override
        protected boolean checkParams() {
            if (!super.checkParams()) {
                return false;
            }
            // ObjectUtils.isEmpty treats a null list and an empty list alike, so either one makes
            // build return null.
            if (ObjectUtils.isEmpty(((SimulateRequestParam) param).instructions)) {
                Logger2.e("SimulateRequestParam", "check instructions failed.");
                return false;
            }
            return true;
        }

        public SimulateRequestParam build() {
            // Returns the same param object the builder holds, so setters called after build still
            // change it.
            return checkParams() ? (SimulateRequestParam) param : null;
        }
    }
}
