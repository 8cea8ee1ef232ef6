package com.xiaomi.xiaoailite.performance.leak.leakcanary;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import shark.HeapAnalysis;

/**
 * Receives the result of a heap analysis.
 */
public interface OnHeapAnalyzedListener {

    // Qualified access, since the field's own simple name would shadow the nested class here
    final Companion Companion = OnHeapAnalyzedListener.Companion.INSTANCE;

    public void onHeapAnalyzed(HeapAnalysis heapAnalysis);

    public static final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Wraps a function block as a listener. Every analysis result is passed to block
         * unchanged, and a null block fails here instead of at the first callback.
         */
        public final OnHeapAnalyzedListener invoke(Function1<? super HeapAnalysis, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            return new OnHeapAnalyzedListener() {
                @Override
                public void onHeapAnalyzed(HeapAnalysis heapAnalysis) {
                    Intrinsics.checkNotNullParameter(heapAnalysis, "heapAnalysis");
                    block.invoke(heapAnalysis);
                }
            };
        }
    }
}
