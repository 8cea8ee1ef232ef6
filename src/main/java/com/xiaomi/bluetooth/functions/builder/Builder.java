/*
 * build fills a builder from an object; create writes back into one.
 */
package com.xiaomi.bluetooth.functions.builder;

public abstract class Builder {

    public abstract <T> Builder build(T t);

    public abstract <T> T create(T t);

}
