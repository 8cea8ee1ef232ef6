package com.xiaomi.xiaoailite.application.utils;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.ToastUtils2;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0014\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010!\n\u0002\u0010\u000e\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\f\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003H\n\u00a2\u0006\u0002\b\u0006"}, d2 = {"<anonymous>", "", "permissionsDeniedForever", "", "", "<anonymous parameter 1>", "invoke"}, k = 3, mv = {1, 4, 1})
final class SaveBytesDeniedAction extends Lambda<Unit> implements Function2<List<? extends String>, List<? extends String>, Unit> {
    public static final SaveBytesDeniedAction INSTANCE = new SaveBytesDeniedAction();

    SaveBytesDeniedAction() {
        super(2);
    }

    @Override
    public final Unit invoke(List<? extends String> permissionsDeniedForever, List<? extends String> permissionsDenied) {
        Intrinsics.checkNotNullParameter(permissionsDeniedForever, "permissionsDeniedForever");
        Intrinsics.checkNotNullParameter(permissionsDenied, "<anonymous parameter 1>");
        if (permissionsDeniedForever.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            ToastUtils2.showShort(R.string.toast_save_image_failed_without_permission);
        }
        return Unit.INSTANCE;
    }
}
