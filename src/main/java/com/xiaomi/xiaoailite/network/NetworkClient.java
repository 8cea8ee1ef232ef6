package com.xiaomi.xiaoailite.network;

import com.xiaomi.xiaoailite.network.http.HttpRawCall;
import com.xiaomi.xiaoailite.network.request.RawCall;
import com.xiaomi.xiaoailite.network.request.Request;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class NetworkClient {
    /**
     * 60 * 1000 ms = 60 seconds.
     */
    public static final long DEFAULT_TIMEOUT = 60 * 1000;
    public static final int DEFAULT_FLAGS = 0;

    private final int maxRetries;
    private final long readTimeout;
    private final long writeTimeout;
    private final long connectTimeout;

    /**
     * Values are copied from the builder, so later changes to the builder do not affect this
     * client.
     */
    private NetworkClient(Builder builder) {
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        connectTimeout = builder.connectTimeout;

        maxRetries = builder.maxRetries;
    }

    /**
     * Prepares the {@code request} to be executed at some point in the future.
     */
    public RawCall newCall(Request request) {
        return new HttpRawCall(request);
    }

    public static final class Builder {
        private long readTimeout;
        private long writeTimeout;
        private long connectTimeout;

        /**
         * maxRetries defaults to DEFAULT_FLAGS, which is 0.
         */
        private int maxRetries = DEFAULT_FLAGS;

        public Builder() {
        }

        public Builder(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        /**
         * Converts {@code duration} in {@code unit} to milliseconds, rejecting negative, too large or too small values.
         */
        private static int checkedMillis(String name, long duration, TimeUnit unit) {
            if (duration < 0) {
                throw new IllegalArgumentException(name + " < 0");
            }

            Objects.requireNonNull(unit, "unit == null");

            long millis = unit.toMillis(duration);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(name + " too large.");
            }

            if (millis == 0 && duration > 0) {
                throw new IllegalArgumentException(name + " too small.");
            }

            return (int) millis;
        }

        public NetworkClient build() {
            return new NetworkClient(this);
        }

        /**
         * Sets the connect timeout. Values must be 0 or between 1 and {@link Integer#MAX_VALUE}
         * when converted to milliseconds.
         */
        public Builder connectTimeout(long timeout) {
            // A bare long is taken as milliseconds.
            return connectTimeout(timeout, TimeUnit.MILLISECONDS);
        }

        /**
         * Sets the connect timeout. Values must be 0 or between 1 and {@link Integer#MAX_VALUE}
         * when converted to milliseconds.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            connectTimeout = checkedMillis("timeout", timeout, unit);
            return this;
        }

        /**
         * Sets the read timeout. Values must be 0 or between 1 and {@link Integer#MAX_VALUE}
         * when converted to milliseconds.
         */
        public Builder readTimeout(long timeout) {
            return readTimeout(timeout, TimeUnit.MILLISECONDS);
        }

        /**
         * Sets the read timeout. Values must be 0 or between 1 and {@link Integer#MAX_VALUE}
         * when converted to milliseconds.
         */
        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = checkedMillis("timeout", timeout, unit);
            return this;
        }

        /**
         * Sets the write timeout. Values must be 0 or between 1 and {@link Integer#MAX_VALUE}
         * when converted to milliseconds.
         */
        public Builder writeTimeout(long timeout) {
            return writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }

        /**
         * Sets the write timeout. Values must be 0 or between 1 and {@link Integer#MAX_VALUE}
         * when converted to milliseconds.
         */
        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = checkedMillis("timeout", timeout, unit);
            return this;
        }
    }
}
