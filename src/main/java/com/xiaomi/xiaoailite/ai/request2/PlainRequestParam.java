/*
 * A RequestParam with no fields of its own; its Builder's build skips checkParams and always
 * returns the param object.
 */
package com.xiaomi.xiaoailite.ai.request2;

public final class PlainRequestParam extends RequestParam {

    public static class Builder extends RequestParam.Builder<Builder> {

        public Builder() {
            param = new PlainRequestParam();
        }

        @Override
        protected Builder self() {
            return this;
        }

        public PlainRequestParam build() {
            return (PlainRequestParam) param;
        }
    }
}
