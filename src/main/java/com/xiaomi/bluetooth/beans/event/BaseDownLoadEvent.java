package com.xiaomi.bluetooth.beans.event;

/**
 * Events of one file download, told apart by class. Each carries the download url and the key
 * (the task tag) it was started with, which FileLoadBus matches subscribers against.
 */
public abstract class BaseDownLoadEvent {

    private final String url;
    private final String key;

    BaseDownLoadEvent(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public static class OnDownLoadStart extends BaseDownLoadEvent {
        public OnDownLoadStart(String url, String key) {
            super(url, key);
        }
    }

    /**
     * progress is a whole percentage, 0 to 100.
     */
    public static class OnDownLoadProgress extends BaseDownLoadEvent {
        private final int progress;

        public OnDownLoadProgress(String url, String key, int progress) {
            super(url, key);
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }
    }

    public static class OnDownLoadFinish extends BaseDownLoadEvent {
        private final String filePath;

        public OnDownLoadFinish(String url, String key, String filePath) {
            super(url, key);
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }
    }

    public static class OnDownLoadError extends BaseDownLoadEvent {
        public OnDownLoadError(String url, String key) {
            super(url, key);
        }
    }
}
