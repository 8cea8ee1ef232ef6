package com.xiaomi.xiaoailite.application.utils;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils2;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0012\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010!\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u00012\f\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003H\n\u00a2\u0006\u0002\b\u0005"}, d2 = {"<anonymous>", "", "it", "", "", "invoke"}, k = 3, mv = {1, 4, 1})
final class SaveBytesAction extends Lambda<Unit> implements Function1<List<? extends String>, Unit> {
    final byte[] bytes;
    final String imageType;

    SaveBytesAction(byte[] $bytes, String $imageType) {
        super(1);
        this.bytes = $bytes;
        this.imageType = $imageType;
    }

    @Override
    public final Unit invoke(List<? extends String> list) {
        Intrinsics.checkNotNullParameter(list, "it");
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public final void run() {
                ToastUtils2.showShort(PhotoSaver.INSTANCE.saveBytes(SaveBytesAction.this.bytes, SaveBytesAction.this.imageType) ? R.string.toast_save_image_succeed : R.string.toast_save_image_failed);
            }
        });
        return Unit.INSTANCE;
    }
}
