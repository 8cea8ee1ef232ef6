/*
 * A RequestParam with no fields of its own; its Builder's build skips checkParams and always
 * returns the param object.
 */
package com.xiaomi.xiaoailite.ai.request2;

public class GenericRequestParam extends RequestParam {

    public static class Builder extends RequestParam.Builder<Builder> {

        public Builder() {
            param = new GenericRequestParam();
        }

        @Override
        protected Builder self() {
            return this;
        }

        public GenericRequestParam build() {
            return (GenericRequestParam) param;
        }
    }
}
