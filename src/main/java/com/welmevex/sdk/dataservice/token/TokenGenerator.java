/*
 * Hands out increasing request tokens from one shared counter, starting at 1 and wrapping.
 */
package com.welmevex.sdk.dataservice.token;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * \u53d1\u9001\u6d88\u606f\u7684\u552f\u4e00id\u751f\u6210\u5668
 *
 */
public class TokenGenerator {
    private static volatile TokenGenerator instance = null;
    private AtomicInteger counter = new AtomicInteger(0);

    public static TokenGenerator getInstance() {
        // Double-checked lazy singleton; the volatile field makes the published instance visible
        // to other threads.
        if (instance == null) {
            synchronized (TokenGenerator.class) {
                if (instance == null) {
                    instance = new TokenGenerator();
                }
            }
        }
        return instance;
    }

    private TokenGenerator() {
    }

    /**
     * \u751f\u6210\u9012\u589e\u7684\u552f\u4e00\u7684token\u503c
     */
    public synchronized int nextToken() {
        //java\u6700\u5927\u503c\u662fInteger.MAX_VALUE
        if (counter.get() >= Integer.MAX_VALUE / 2 - 1) {
            counter.set(0);
        }

        return counter.addAndGet(1);
    }
}
