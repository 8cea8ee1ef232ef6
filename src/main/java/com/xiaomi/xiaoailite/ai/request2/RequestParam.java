/*
 * Holds the fields shared by every request param, plus a generic builder that subclasses extend.
 * Each concrete builder creates its own param subclass in its constructor, and the inherited
 * setters write straight into that object. Validation happens in checkParams, which subclasses
 * extend and call from their build method, as SimulateRequestParam does. After building, the param
 * itself has setters only for queryOrigin and recordState; every other field has just a getter or
 * none.
 */
package com.xiaomi.xiaoailite.ai.request2;

import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import android.text.TextUtils;

/**
 * Base of the request parameter objects handed to the request controller: where the query came
 * from, how it was triggered, the translation languages and the engine that serves it.
 */
public abstract class RequestParam {
    private static final String LOG_TAG = "RequestParam";

    /**
     * Required: checkParams rejects a null or empty origin.
     */
    private String queryOrigin;
    /** 1: the floating conversation window, which every request that names no other mode goes to. */
    private int triggerMode = 1;
    private boolean autoMic;
    private boolean audioFromBlue;
    private boolean disableTts;
    private boolean silent;
    private boolean keepCard;
    private int specifySkillType;
    private int recordState;
    /**
     * Both languages stay null unless the builder sets them.
     */
    private String srcAsrContextLanguage;
    private String destAsrContextLanguage;
    private Engine2 engineProxy;

    public String getQueryOrigin() {
        return queryOrigin;
    }

    public void setQueryOrigin(String queryOrigin) {
        this.queryOrigin = queryOrigin;
    }

    public int getTriggerMode() {
        return triggerMode;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    public boolean isAudioFromBlue() {
        return audioFromBlue;
    }

    public boolean isDisableTts() {
        return disableTts;
    }

    public boolean isSilent() {
        return silent;
    }

    public int getSpecifySkillType() {
        return specifySkillType;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public String getSrcAsrContextLanguage() {
        return srcAsrContextLanguage;
    }

    public String getDestAsrContextLanguage() {
        return destAsrContextLanguage;
    }

    public Engine2 getEngineProxy() {
        return engineProxy;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a SimulateRequestParam prints as
        // SimulateRequestParam{...}. The languages, the engine and the remaining flags are not
        // printed.
        return getClass().getSimpleName() + "{origin=" + queryOrigin + ", triggerMode=" + triggerMode
                + ", autoMic=" + autoMic + ", fromBlue=" + audioFromBlue + ", disableTts=" + disableTts + "}";
    }

    /**
     * Fills a param of the subclass; each setter returns the subclass builder so calls chain.
     */
    public abstract static class Builder<T extends Builder<T>> {
        /**
         * Assigned by each concrete builder's constructor. Every setter dereferences it, so a
         * builder that skips the assignment throws NullPointerException on its first setter call.
         */
        protected RequestParam param;

        /**
         * Returns the concrete builder, so a chain keeps the subclass type. For example, new
         * SimulateRequestParam.Builder().setQueryOrigin(o).setInstructions(list) compiles because
         * setQueryOrigin returns that Builder, not the base one.
         */
        protected abstract T self();

        /**
         * Every request names its origin; in test config a missing one throws.
         */
        protected boolean checkParams() {
            // A null param fails by returning false rather than throwing.
            if (param == null) {
                return false;
            }
            if (TextUtils.isEmpty(param.queryOrigin)) {
                // With the test config on, a missing origin throws at once. Otherwise it is logged
                // and the check returns false.
                if (DebugConfig.isTestConfigOn()) {
                    throw new IllegalArgumentException("queryOrigin not set in " + param.getClass().getSimpleName());
                }
                Logger2.e(LOG_TAG, "check queryOrigin failed.");
                return false;
            }
            return true;
        }

        /**
         * The setters don't validate anything; an empty origin is caught only in checkParams.
         */
        public T setQueryOrigin(String queryOrigin) {
            param.queryOrigin = queryOrigin;
            return self();
        }

        /**
         * Replaces the default of 1.
         */
        public T setTriggerMode(int triggerMode) {
            param.triggerMode = triggerMode;
            return self();
        }

        public T setAutoMic(boolean autoMic) {
            param.autoMic = autoMic;
            return self();
        }

        public T setAudioFromBlue(boolean audioFromBlue) {
            param.audioFromBlue = audioFromBlue;
            return self();
        }

        public T setDisableTts(boolean disableTts) {
            param.disableTts = disableTts;
            return self();
        }

        public T setSilent(boolean silent) {
            param.silent = silent;
            return self();
        }

        public T setKeepCard(boolean keepCard) {
            param.keepCard = keepCard;
            return self();
        }

        public T setSkillType(int skillType) {
            param.specifySkillType = skillType;
            return self();
        }

        public T setRecordState(int recordState) {
            param.recordState = recordState;
            return self();
        }

        public T setSrcAsrContextLanguage(String language) {
            param.srcAsrContextLanguage = language;
            return self();
        }

        public T setDestAsrContextLanguage(String language) {
            param.destAsrContextLanguage = language;
            return self();
        }

        public T setEngineProxy(Engine2 engineProxy) {
            param.engineProxy = engineProxy;
            return self();
        }
    }
}
