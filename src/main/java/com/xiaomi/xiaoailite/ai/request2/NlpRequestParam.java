/*
 * Holds parameters for a text query: the query plus an optional translation type, backup text, a
 * card being edited and supported languages. The Builder sets these on one instance, and build
 * runs the base checks and also requires a non-empty query. Type, backup and languages have
 * private setters, so outside this class only the Builder can change them.
 */
package com.xiaomi.xiaoailite.ai.request2;

import android.text.TextUtils;

import com.xiaomi.ai.api.Application;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.List;

public final class NlpRequestParam extends RequestParam {
    private static final String LOG_TAG = "NlpRequestParam";
    private static final boolean testMode = DebugConfig.isTestConfigOn();

    private String query;
    /**
     * Stays UNKNOWN unless the Builder's setType is called.
     */
    private Application.TranslationType type = Application.TranslationType.UNKNOWN;
    private String backup;
    private BaseCard editCard;
    /**
     * Stored as the list that was passed in, not a copy.
     */
    private List<String> supportLang;

    public String getQuery() {
        return this.query;
    }

    public Application.TranslationType getType() {
        return this.type;
    }

    public String getBackup() {
        return this.backup;
    }

    public BaseCard getEditCard() {
        return this.editCard;
    }

    public List<String> getSupportLang() {
        return this.supportLang;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Private, but the nested Builder can call it.
     */
    private void setType(Application.TranslationType tLang) {
        this.type = tLang;
    }

    private void setBackup(String backup) {
        this.backup = backup;
    }

    public void setEditCard(BaseCard baseCard) {
        this.editCard = baseCard;
    }

    private void setSupportLang(List<String> languages) {
        this.supportLang = languages;
    }

    public static class Builder extends RequestParam.Builder<Builder> {

        public Builder() {
            this.param = new NlpRequestParam();
        }

        protected Builder self() {
            return this;
        }

        /**
         * Returns the same instance the setters changed, or null when validation fails.
         */
        public NlpRequestParam build() {
            if (!this.checkParams()) {
                return null;
            } else {
                return (NlpRequestParam) this.param;
            }
        }

        /**
         * Rejects a null or empty query: under test config it throws, otherwise it logs and
         * returns false. For example, setQuery("") followed by build gives null outside test
         * config.
         */
        protected boolean checkParams() {
            if (!super.checkParams()) {
                return false;
            } else if (TextUtils.isEmpty(((NlpRequestParam) this.param).getQuery())) {
                if (NlpRequestParam.testMode) {
                    throw new IllegalArgumentException("mQuery not set in NlpRequestParam.");
                } else {
                    Logger2.e("NlpRequestParam", "check mQuery failed.");
                    return false;
                }
            } else {
                return true;
            }
        }

        public Builder setQuery(String query) {
            ((NlpRequestParam) this.param).setQuery(query);
            return this.self();
        }

        public Builder setType(Application.TranslationType type) {
            ((NlpRequestParam) this.param).setType(type);
            return this.self();
        }

        public Builder setBackup(String backup) {
            ((NlpRequestParam) this.param).setBackup(backup);
            return this.self();
        }

        public Builder setEditCard(BaseCard card) {
            ((NlpRequestParam) this.param).setEditCard(card);
            return this.self();
        }

        public Builder setSupportLang(List<String> languages) {
            ((NlpRequestParam) this.param).setSupportLang(languages);
            return this.self();
        }
    }
}
