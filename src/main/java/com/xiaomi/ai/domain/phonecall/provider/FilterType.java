package com.xiaomi.ai.domain.phonecall.provider;

public enum FilterType {
    FILTTE_NO, FILTER_MISS_TAG, FILTER_LOW_SCORE
}
