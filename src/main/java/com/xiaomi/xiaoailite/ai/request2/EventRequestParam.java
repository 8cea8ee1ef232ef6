/*
 * Holds an Event and optional query text for a request. The Builder fills one instance, and its
 * validation adds a non-null event requirement to the base checks.
 */
package com.xiaomi.xiaoailite.ai.request2;

import com.xiaomi.ai.api.common.Event;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class EventRequestParam extends RequestParam {
    private static final String LOG_TAG = "EventRequestParam";
    /**
     * Read once when the class loads, so later changes to the test config are not seen.
     */
    private static final boolean testMode = DebugConfig.isTestConfigOn();

    private Event event;
    private String query;

    public Event getEvent() {
        return this.event;
    }

    public String getQuery() {
        return this.query;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public static class Builder extends RequestParam.Builder<Builder> {
        public Builder() {
            this.param = new EventRequestParam();
        }

        protected Builder self() {
            return this;
        }

        /**
         * Returns the same instance the setters changed, so calling build twice gives the same
         * object.
         */
        public EventRequestParam build() {
            if (!this.checkParams()) {
                return null;
            } else {
                return (EventRequestParam) this.param;
            }
        }

        /**
         * A missing event throws IllegalArgumentException under test config. Otherwise it is
         * logged and false is returned, so build returns null. The query is not checked.
         */
        protected boolean checkParams() {
            if (!super.checkParams()) {
                return false;
            } else if (((EventRequestParam) this.param).getEvent() == null) {
                if (EventRequestParam.testMode) {
                    throw new IllegalArgumentException("mEvent not set in EventRequestParam.");
                } else {
                    Logger2.e("EventRequestParam", "check mEvent failed.");
                    return false;
                }
            } else {
                return true;
            }
        }

        public Builder setEvent(Event event) {
            ((EventRequestParam) this.param).setEvent(event);
            return this.self();
        }

        public Builder setQuery(String query) {
            ((EventRequestParam) this.param).setQuery(query);
            return this.self();
        }
    }
}
