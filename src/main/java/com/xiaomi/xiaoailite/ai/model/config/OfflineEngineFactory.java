/*
 * Builds an offline engine by name. Only the sibichi name, also held in ENGINE_NAME, yields an
 * engine; any other name yields null.
 */
package com.xiaomi.xiaoailite.ai.model.config;

import android.content.Context;

import com.xiaomi.xiaoailite.ai.nlp.grammar.SibichiEngine;

public final class OfflineEngineFactory {
    public final static String ENGINE_NAME = "sibichi";

    public static OfflineEngine provide(Context context, String name) {
        // A null name throws NullPointerException from the string switch.
        switch (name) {
            case "sibichi":
                return new SibichiEngine(context);
            default:
                return null;
        }
    }
}
