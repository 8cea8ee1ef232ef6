package com.xiaomi.xiaoailite.application.view;

import android.widget.CompoundButton;
import android.widget.Switch;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u001c\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a-\u0010\0\u001a\u00020\u0001*\u00020\u00022!\u0010\u0003\u001a\u001d\u0012\u0013\u0012\u00110\u0005\u00a2\u0006\f\b\u0006\u0012\b\b\u0007\u0012\u0004\b\b(\b\u0012\u0004\u0012\u00020\u00010\u0004\u00a8\u0006\t", d2 = {"setOnCheckedListener", "", "Landroid/widget/Switch;", "block", "Lkotlin/Function1;", "", "Lkotlin/ParameterName;", "name", "isChecked", "app_upgradeRelease"}, k = 2, mv = {1, 4, 1})
public final class SwitchListenerKt {
    public static final void setOnCheckedListener(Switch switchView, Function1<? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(switchView, "$this$setOnCheckedListener");
        Intrinsics.checkNotNullParameter(block, "block");
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only report changes made by the user, not programmatic ones.
                if (switchView.isPressed()) {
                    block.invoke(Boolean.valueOf(isChecked));
                }
            }
        });
    }
}
