/*
 * Groups OTA events under an interface with no methods. The events are a progress value, start and
 * end markers with no data, and an error with a code and a message. They are plain holders, and
 * nothing here checks any value.
 */
package com.xiaomi.bluetooth.beans.event;

public interface OtaEvent {

    class OnOtaProgress implements OtaEvent {
        private int mProgress;

        /**
         * Any int is stored, since there is no range check on progress.
         */
        public OnOtaProgress(int progress) {
            this.mProgress = progress;
        }

        public int getProgress() {
            return mProgress;
        }

        public void setProgress(int progress) {
            this.mProgress = progress;
        }

        @Override
        public String toString() {
            return "OnOtaProgress{" +
                    "mProgress=" + mProgress +
                    '}';
        }
    }

    class OnOtaStart implements OtaEvent {
    }


    class OnOtaEnd implements OtaEvent {
    }

    class OnOtaError implements OtaEvent {

        private int mCode;
        private String mMsg;

        public OnOtaError(int code, String msg) {
            this.mCode = code;
            this.mMsg = msg;
        }

        public int getCode() {
            return mCode;
        }

        public void setCode(int code) {
            this.mCode = code;
        }

        public String getMsg() {
            return mMsg;
        }

        public void setMsg(String msg) {
            this.mMsg = msg;
        }

        /**
         * The message is wrapped in single quotes. For example, new OnOtaError(5, "x") prints
         * OnOtaError{mCode=5, mMsg='x'}, and a null message prints mMsg='null'.
         */
        @Override
        public String toString() {
            return "OnOtaError{" +
                    "mCode=" + mCode +
                    ", mMsg='" + mMsg + '\'' +
                    '}';
        }
    }
}
