/*
 * Declares four empty marker classes under one interface, so modes differ only by their class.
 */
package com.xiaomi.xiaoailite.ai.translation.model;

/**
 * 翻译模式的标记类型
 */
public interface TranslationMode {
    class TranslationModeOne implements TranslationMode {

    }

    class TranslationModeTwo implements TranslationMode {

    }

    class TranslationModeThree implements TranslationMode {

    }

    class TranslationModeFour implements TranslationMode {

    }
}
