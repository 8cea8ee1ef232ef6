package com.xiaomi.xiaoailite.ai.translation;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.xiaoailite.ai.translation.fragment.SimultaneousFragment;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3},
        k = 2,
        mv = {1, 4, 1},
        d1 = {"\0.\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\u001a-\u0010\0\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u00042\u0017\u0010\u0005\u001a\u0013\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\u00010\u0006\u00a2\u0006\u0002\b\bH\0\u001a\u001c\u0010\t\u001a\u00020\u0001*\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\fH\0\u00a8\u0006\u000e"}, d2 = {"handleFragment", "", "Landroidx/fragment/app/FragmentManager;", "tag", "", "block", "Lkotlin/Function1;", "Lcom/xiaomi/xiaoailite/ai/translation/fragment/SimultaneousFragment;", "Lkotlin/ExtensionFunctionType;", "swapFragmentLayout", "Landroidx/constraintlayout/widget/ConstraintSet;", "leftFragmentId", "", "rightFragmentId", "app_upgradeRelease"})
public final class TranslationFragmentKt
{
    public static final void handleFragment(final FragmentManager fragmentManager, final String tag, final Function1<? super SimultaneousFragment, Unit> block) {
        Intrinsics.checkNotNullParameter(fragmentManager, "$this$handleFragment");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(block, "block");
        final Fragment findFragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (findFragmentByTag instanceof SimultaneousFragment) {
            block.invoke((SimultaneousFragment) findFragmentByTag);
        }
    }
    
    public static final void swapFragmentLayout(final ConstraintSet constraintSet, final int leftFragmentId, final int rightFragmentId) {
        Intrinsics.checkNotNullParameter(constraintSet, "$this$swapFragmentLayout");
        constraintSet.connect(leftFragmentId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(leftFragmentId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(leftFragmentId, ConstraintSet.START, rightFragmentId, ConstraintSet.END, 0);
        constraintSet.connect(leftFragmentId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(rightFragmentId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(rightFragmentId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(rightFragmentId, ConstraintSet.END, leftFragmentId, ConstraintSet.START, 0);
        constraintSet.connect(rightFragmentId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
    }
}
