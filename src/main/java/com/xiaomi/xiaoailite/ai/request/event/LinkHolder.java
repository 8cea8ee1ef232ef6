package com.xiaomi.xiaoailite.ai.request.event;

public class LinkHolder {

    public static class LinkItem {

        /**
         * Stays null until setUrl is called.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Carries no data; its type alone is the signal.
     */
    public static class PlaceholderEvent {

        public PlaceholderEvent() {
        }

    }

    /**
     * Asks the conversation engine to start a new session; carries no data.
     */
    public static class RenewSessionEvent {
    }
}
